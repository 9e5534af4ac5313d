/*
 * Launches the launcher once, waits for the fetch and prints what the user would get: any toast,
 * then either the entered activity's class or the dialog's title, text, link words and both button
 * labels. It starts no server and resets no state, so the config server must already be listening
 * at the settings' URL.
 */
package com.dallania.privacy;

import static com.dallania.privacy.LauncherTestBase.awaitFetch;
import static com.dallania.privacy.LauncherTestBase.dialog;
import static com.dallania.privacy.LauncherTestBase.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dallania.privacyagent.R;
import com.renvitix.xenocmd.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric builds the launcher as Android would; it fetches the config from the
 * server at the settings' URL, and what the user then sees is printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits for the queued fetch and then runs the main-thread work it posted, so the dialog
        // or entry is in place.
        awaitFetch();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent entered = shadowOf(launcher).getNextStartedActivity();
        if (entered != null) {
            System.out.println("Entered the game: " + entered.getComponent().getClassName());
            // Entering the game finishes the launcher, so there is no dialog left to print.
            return;
        }
        System.out.println("Dialog title: " + text(R.id.tv_note));
        // The dialog text can end in a newline, which trim drops from the printed line.
        System.out.println("Text: " + text(R.id.tv_privacy_tips).trim());
        Spanned tips = (Spanned) ((TextView) dialog().findViewById(R.id.tv_privacy_tips)).getText();
        // Prints the words each link covers, one line per agreement turned into a link.
        for (ClickableSpan link : tips.getSpans(0, tips.length(), ClickableSpan.class)) {
            System.out.println("Link: " + tips.subSequence(tips.getSpanStart(link), tips.getSpanEnd(link)));
        }
        System.out.println("Buttons: [" + text(R.id.btn_exit) + "] [" + text(R.id.btn_enter) + "]");
    }
}
