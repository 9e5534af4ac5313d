package com.dallania.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher's base activity. A game extends it, overrides init() to call
 * PrivacySDK.getInstance().init(...), and the consent check runs on create.
 */
public class SDKPrivacyActivity extends Activity {

    private static SDKPrivacyActivity instance;

    public static SDKPrivacyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        init();
        PrivacySDK.getInstance().check(this);
    }

    public void init() {
    }

    public void enterActivity() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
