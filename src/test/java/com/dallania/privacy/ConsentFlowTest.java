/*
 * Drives the launcher's consent flow end to end under Robolectric, with the base class's config
 * server answering each fetch. Each test starts from a fresh SDK instance serving config A with
 * the dialog visible, and relaunch() stands for a later process start that keeps stored consent.
 * Tests act through the dialog's buttons and read outcomes from the next started activity, the
 * stored sp_privacy flag and the latest dialog or toast, using clickExits wherever the program
 * ends the process.
 */
package com.dallania.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.pdns.DNSResolver;
import com.dallania.privacyagent.R;
import com.renvitix.xenocmd.LauncherActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsentFlowTest extends LauncherTestBase {

    @Test
    public void firstRunShowsPrivacyDialogWithAuthorizedLinks() throws Exception {
        LauncherActivity launcher = launch();

        // The first dialog shown is the loading one, hidden again once the fetch has finished; the
        // latest one is the privacy dialog.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        assertTrue(dialog() instanceof PrivacyDialog);
        assertTrue(dialog().isShowing());
        assertEquals("Privacy", text(NOTE));
        assertEquals("Exit", text(LEFT));
        assertEquals("Agree", text(RIGHT));
        Spanned tips = (Spanned) ((TextView) dialog().findViewById(TIPS)).getText();
        // The text gains a trailing newline, and only "Terms" has isAuthorized true in CONFIG, so
        // it is the single link while "Privacy Policy" stays plain.
        assertEquals("Read the Terms and the Privacy Policy.\n", tips.toString());
        ClickableSpan[] links = tips.getSpans(0, tips.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Terms", tips.subSequence(tips.getSpanStart(links[0]), tips.getSpanEnd(links[0])).toString());
        ForegroundColorSpan[] colours = tips.getSpans(0, tips.length(), ForegroundColorSpan.class);
        assertEquals(launcher.getColor(R.color.colorBlue), colours[0].getForegroundColor());
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The link draws in blue and switches underlining off even though the paint had it on.
        links[0].updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void agreeStoresConsentEnablesIspDnsAndEntersGame() throws Exception {
        LauncherActivity launcher = launch();
        click(RIGHT);

        assertTrue(consent(launcher));
        // Agreeing also switches the DNS resolver's ISP flag on, which the base class turned off
        // before the test.
        assertTrue(DNSResolver.isIspEnable());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void exitOnFirstRunStoresRefusalAndExits() throws Exception {
        LauncherActivity launcher = launch();
        assertTrue(clickExits(LEFT));

        assertFalse(consent(launcher));
        // Exit still writes sp_privacy, as false, so the key exists while consent reads false.
        assertTrue(launcher.getSharedPreferences("privacy_sp", 0).contains("sp_privacy"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void returningUserWithSameIdEntersWithoutDialogAndCacheKept() throws Exception {
        agreeOnFirstRun();
        // The id stays A and only the title changes; the launcher enters at once and the cached
        // config remains the first body, not this one.
        serve(config("A", true).replace("Privacy\"", "Changed\""));
        LauncherActivity launcher = relaunch();

        assertEntered(launcher);
        assertEquals(config("A", true), PrivacySDK.getInstance().getProtocolsJson(launcher));
    }

    @Test
    public void newIdHiddenKeepsConsentEntersAndCaches() throws Exception {
        agreeOnFirstRun();
        // A new id with modalVisible false keeps the stored consent and replaces the cache with
        // the new body.
        serve(config("B", false));
        LauncherActivity launcher = relaunch();

        assertEntered(launcher);
        assertTrue(consent(launcher));
        assertEquals(config("B", false), PrivacySDK.getInstance().getProtocolsJson(launcher));
    }

    @Test
    public void newIdVisibleClearsConsentAndShowsDialogAgain() throws Exception {
        agreeOnFirstRun();
        // A new id with modalVisible true clears consent, so the first-run dialog with Agree
        // returns.
        serve(config("B", true));
        LauncherActivity launcher = relaunch();

        assertFalse(consent(launcher));
        assertTrue(dialog().isShowing());
        assertEquals("Agree", text(RIGHT));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsWarningAndRetryFetchesAgain() throws Exception {
        // With nothing listening the fetch yields "", so the user gets a toast and a warning
        // dialog with a red title and a retry button.
        server.stop(0);
        server = null;
        LauncherActivity launcher = launch();

        assertEquals(launcher.getString(R.string.privacy_get_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(launcher.getString(R.string.privacy_warning_title), text(NOTE));
        assertEquals(Color.RED, ((TextView) dialog().findViewById(NOTE)).getCurrentTextColor());
        assertEquals(launcher.getString(R.string.privacy_retry), text(RIGHT));

        // The server was set to null above, so serve starts a new one before the retry fetches
        // again.
        serve(config("A", true));
        click(RIGHT);
        awaitFetch();
        assertEquals("Privacy", text(NOTE));
        assertTrue(clickExits(LEFT));
    }

    @Test
    public void unparsableResponseWithConsentWarnsAndRetryEntersWithNoDialogLeft() throws Exception {
        agreeOnFirstRun();
        // A body with an id but no modalConfig counts as a failed fetch even with consent stored;
        // the retry with a full config enters and leaves no dialog showing.
        serve("{\"id\":\"A\"}");
        LauncherActivity launcher = relaunch();
        assertEquals(launcher.getString(R.string.privacy_get_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(launcher.getString(R.string.privacy_warning_title), text(NOTE));

        serve(config("A", true));
        click(RIGHT);
        awaitFetch();
        assertTrue(launcher.isFinishing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void emptyResponseWithConsentEntersGame() throws Exception {
        agreeOnFirstRun();
        // An empty body with consent stored enters the game, unlike a failed fetch on first run.
        serve("");
        assertEntered(relaunch());
    }

    @Test
    public void reopenedAfterConsentCancelClosesAndDisagreeWarnsThenResets() throws Exception {
        LauncherActivity launcher = agreeOnFirstRun();
        // Once consent is stored, the reopened dialog labels its buttons Cancel and Disagree.
        PrivacySDK.getInstance().showPrivacy(launcher);
        assertEquals("Cancel", text(LEFT));
        assertEquals("Disagree", text(RIGHT));
        click(LEFT);
        assertFalse(dialog().isShowing());

        PrivacySDK.getInstance().showPrivacy(launcher);
        click(RIGHT);
        assertEquals("Warning", text(NOTE));
        assertEquals(launcher.getColor(R.color.colorRed), ((TextView) dialog().findViewById(NOTE)).getCurrentTextColor());
        assertEquals("Consent will be reset.", text(TIPS));
        assertEquals("Reset and exit", text(RIGHT));
        // Disagree only switches to the warning; consent stays stored until Reset and exit is
        // clicked.
        assertTrue(consent(launcher));
        assertTrue(clickExits(RIGHT));
        assertFalse(consent(launcher));
    }

    @Test
    public void agreementLinkOpensWebViewAndEmptyUrlToasts() throws Exception {
        LauncherActivity launcher = launch();
        link().onClick(null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("Terms", intent.getStringExtra("name"));
        // The WebView page is built from the very intent the link started.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Terms", page.getTitle().toString());
        assertEquals("http://localhost/terms", shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // Clearing the instance lets a second launch in the same test initialise again; here the
        // Terms url is "".
        PrivacySDK.instance = null;
        serve(String.format(CONFIG, "A", true, ""));
        launcher = launch();
        link().onClick(null);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(launcher.getString(R.string.privacy_no_network_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showPrivacyWithoutFreshDataUsesCacheOrToasts() throws Exception {
        agreeOnFirstRun();
        serve("");
        LauncherActivity launcher = relaunch();
        // The empty fetch leaves the cached config, so the dialog opens from it in its consented
        // form.
        PrivacySDK.getInstance().showPrivacy(launcher);
        assertEquals("Privacy", text(NOTE));
        assertEquals("Disagree", text(RIGHT));

        // With the preferences cleared there is no cache, and the test expects showPrivacy only to
        // toast.
        launcher.getSharedPreferences("privacy_sp", 0).edit().clear().commit();
        launcher = relaunch();
        PrivacySDK.getInstance().showPrivacy(launcher);
        assertEquals(launcher.getString(R.string.privacy_no_network_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipPrivacyEntersAtOnce() throws Exception {
        server.stop(0);
        server = null;
        // Set on the instance the launch will reuse; the server is stopped, so a fetch would fail,
        // and no awaitFetch is needed.
        PrivacySDK.getInstance().skipPrivacy = true;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEntered(launcher);
        assertTrue(DNSResolver.isIspEnable());
    }

    @Test
    public void smallScreenGetsLargerText() throws Exception {
        launch();
        // Under the default screen the title is 20sp times 1.3 = 26sp and the button 16sp times
        // 1.3 = 20.8sp; xhdpi keeps the title at 20sp.
        assertEquals(26f, textSizeSp(NOTE), 0.01f);
        assertEquals(16f * 1.3f, textSizeSp(LEFT), 0.01f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void normalScreenKeepsTextSize() throws Exception {
        launch();
        assertEquals(20f, textSizeSp(NOTE), 0.01f);
    }

    static float textSizeSp(int id) {
        TextView view = dialog().findViewById(id);
        // Pixels divided by scaledDensity give sp, e.g. 40px at a scaledDensity of 2 is 20sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    static ClickableSpan link() {
        Spanned tips = (Spanned) ((TextView) dialog().findViewById(TIPS)).getText();
        // The first ClickableSpan, which in CONFIG covers "Terms".
        return tips.getSpans(0, tips.length(), ClickableSpan.class)[0];
    }

    LauncherActivity agreeOnFirstRun() throws Exception {
        LauncherActivity launcher = launch();
        click(RIGHT);
        // Takes the game-entry intent off the queue, so a later check of the next started activity
        // does not see this first entry.
        shadowOf(launcher).getNextStartedActivity();
        return launcher;
    }

    static boolean consent(LauncherActivity launcher) {
        // Defaults to false, so a missing key counts as no consent.
        return launcher.getSharedPreferences("privacy_sp", 0).getBoolean("sp_privacy", false);
    }
}
