package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity game's activity, which the launcher enters after consent: it shows
 * nothing.
 */
public class UnityPlayerActivity extends Activity {
}
