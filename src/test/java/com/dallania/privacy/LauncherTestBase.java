/*
 * Before each test it clears the SDK instance, the DNS ISP flag and HTTP-DNS logging, writes
 * config A to a temp file and starts the config server on port 18089 serving that file; after each
 * test the server stops. The server rereads the file on every request, so serve() changes the next
 * answer just by rewriting it. The helpers launch or relaunch the launcher and wait for its fetch,
 * read and click views in the latest dialog, and tell whether a click ended the process.
 */
package com.dallania.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.pdns.DNSResolver;
import com.dallania.privacyagent.R;
import com.renvitix.sdk.agent.HttpDnsHelperUtil;
import com.renvitix.xenocmd.LauncherActivity;
import com.unity3d.player.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privacyserver.PrivacyConfigServer;

/** Runs the launcher under Robolectric against the stubs' privacy-config server on the settings' port. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    static final String CONFIG = "{\"id\":\"%s\",\"modalConfig\":{\"modalVisible\":%s,\"title\":\"Privacy\","
            + "\"text\":\"Read the Terms and the Privacy Policy.\",\"exitButton\":\"Exit\",\"cancelButton\":\"Cancel\","
            + "\"agreeButton\":\"Agree\",\"disagreeButton\":\"Disagree\",\"warningTitle\":\"Warning\","
            + "\"warningDesc\":\"Consent will be reset.\",\"resetAndExitButton\":\"Reset and exit\"},\"agreements\":["
            + "{\"name\":\"Terms\",\"url\":\"%s\",\"isAuthorized\":true},"
            + "{\"name\":\"Privacy Policy\",\"url\":\"http://localhost/privacy\",\"isAuthorized\":false}]}";

    File served;
    HttpServer server;

    @Before
    public void resetProcess() throws Exception {
        // These statics outlive a single test, so each goes back to its start value.
        PrivacySDK.instance = null;
        DNSResolver.setIspEnable(false);
        HttpDnsHelperUtil.isOpenLog = false;
        served = File.createTempFile("privacy-config", ".json");
        served.deleteOnExit();
        serve(config("A", true));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static String config(String id, boolean modalVisible) {
        return String.format(CONFIG, id, modalVisible, "http://localhost/terms");
    }

    void serve(String body) throws Exception {
        Files.write(served.toPath(), body.getBytes(StandardCharsets.UTF_8));
        // Only the first call starts a server; tests that stop it set the field to null so the
        // next serve starts a new one.
        if (server == null) {
            server = PrivacyConfigServer.start(18089, served.toPath());
        }
    }

    LauncherActivity launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        awaitFetch();
        return launcher;
    }

    /** A new process start: the SDK's instance and the shown dialogs are gone, the stored preferences stay. */
    LauncherActivity relaunch() throws Exception {
        // Clearing the shown dialogs makes dialog() return null unless the new launch shows one,
        // which assertEntered relies on.
        PrivacySDK.instance = null;
        ShadowDialog.reset();
        return launch();
    }

    /** The fetch runs on AsyncTask's serial executor: a task queued behind it ends after it. */
    static void awaitFetch() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        // The AsyncTask result is delivered through the main looper, so idling it runs
        // onPostExecute and whatever that shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        // Idling runs the handlers the click posted before the test reads the dialog again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button and tells whether the program called System.exit. */
    static boolean clickExits(int id) {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission except exit, so System.exit throws out of click instead of
        // stopping the JVM; the previous manager returns in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(id);
            // Reached only when the click finished without any exit attempt.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    static void assertEntered(LauncherActivity launcher) {
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Any dialog shown since the last ShadowDialog reset makes this fail, so entering must
        // happen without one.
        assertNull(dialog());
    }

    /**
     * The title, the agreement text, the left button (Exit or Cancel) and the right button (Agree,
     * Disagree, retry or Reset and exit).
     */
    static final int NOTE = R.id.tv_note, TIPS = R.id.tv_privacy_tips, LEFT = R.id.btn_exit, RIGHT = R.id.btn_enter;
}
