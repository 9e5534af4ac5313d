/*
 * Each test launches the launcher to set the SDK up, then calls SDK methods directly and checks
 * what they deliver: messages to the game (read back from the "Unity" log tag), return values, and
 * the query and Host header of requests. requestsDuring captures those requests from the config
 * server's printed lines.
 */
package com.dallania.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dallania.privacyagent.R;
import com.renvitix.xenocmd.LauncherActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The calls a game makes on PrivacySDK after the launcher has set it up. */
public class GameCallsTest extends LauncherTestBase {

    /**
     * Like Runnable but able to throw checked exceptions, so launch and awaitFetch fit as method
     * references.
     */
    interface Step {
        void run() throws Exception;
    }

    @Test
    public void privacyDataWithoutDialogIsSentToUnityOrEmptyOnFailure() throws Exception {
        LauncherActivity launcher = launch();
        PrivacySDK.getInstance().getPrivacyDataWithoutDialog(launcher);
        awaitFetch();
        // The fetched body goes to AgentHub's recvDisAgreePrivacy; after the server stops, the
        // same message carries "".
        assertEquals("AgentHub.recvDisAgreePrivacy: " + config("A", true), lastLog("Unity"));

        server.stop(0);
        server = null;
        PrivacySDK.getInstance().getPrivacyDataWithoutDialog(launcher);
        awaitFetch();
        assertEquals("AgentHub.recvDisAgreePrivacy: ", lastLog("Unity"));
    }

    @Test
    public void agreementByNameCachedConfigAndStoredConsent() throws Exception {
        // Two agreements now share the name Terms, and the expected url is the second's, so the
        // later match wins.
        String body = config("A", true).replace("\"Privacy Policy\"", "\"Terms\"");
        serve(body);
        LauncherActivity launcher = launch();
        PrivacySDK sdk = PrivacySDK.getInstance();

        assertEquals("http://localhost/privacy", new JSONObject(sdk.getPrivacyJsonInfo("Terms")).getString("url"));
        assertEquals("", sdk.getPrivacyJsonInfo("None"));
        assertEquals(body, sdk.getProtocolsJson(launcher));

        // Storing consent through setSP_PRIVACY makes the next launch enter without a dialog.
        sdk.setSP_PRIVACY(launcher, true);
        shadowOf(launcher).getNextStartedActivity();
        assertEntered(relaunch());
    }

    @Test
    public void readLocalJsonJoinsLinesOrGivesEmpty() throws Exception {
        LauncherActivity launcher = launch();
        assertEquals("{\"local\": true}", PrivacySDK.readLocalJson(launcher, "local.json"));
        // A missing asset gives "" rather than an exception.
        assertEquals("", PrivacySDK.readLocalJson(launcher, "missing.json"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void localeInfoIsSentWithTheRequest() throws Exception {
        // The zh-rCN locale gives language zh and country CN; an unknown key such as "region"
        // gives "".
        String requests = requestsDuring(this::launch);
        PrivacySDK sdk = PrivacySDK.getInstance();
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("zh", sdk.getLocaleInfo(context, "language"));
        assertEquals("CN", sdk.getLocaleInfo(context, "country"));
        assertEquals("", sdk.getLocaleInfo(context, "region"));
        // The parameters arrive in the order doInBackground appends them, with values from the
        // launcher's resources and version name.
        assertTrue(requests, requests.contains("gameId=xenocmd&distroId=haoyou&country=CN&language=zh&appVersion=1.3.15"));
    }

    @Test
    public void pdnsRequestGoesToResolvedAddressAndLogsFollowIsOpenLog() throws Exception {
        LauncherActivity launcher = launch();
        PrivacySDK sdk = PrivacySDK.getInstance();
        sdk.isOpenLog(true);
        // Re-initialising with the DNS flag on makes the next fetch use the resolved address.
        sdk.init(launcher, launcher.getString(R.string.privacy_url), "g", "d", "1", true);
        String requests = requestsDuring(() -> {
            sdk.getPrivacyDataWithoutDialog(launcher);
            awaitFetch();
        });
        // The Host header shows the request went to localhost's resolved IPv4 address with the
        // port kept.
        assertTrue(requests, requests.contains("Host: 127.0.0.1:18089"));
        assertEquals("AgentHub.recvDisAgreePrivacy: " + config("A", true), lastLog("Unity"));
        assertEquals(1, ShadowLog.getLogsForTag("privacy").size());
        assertEquals("getIpByHost localhost -> 127.0.0.1", lastLog("HttpDnsHelperUtil"));

        ShadowLog.clear();
        sdk.isOpenLog(false);
        // With logging off and a re-init, neither the SDK nor the DNS helper logs anything.
        sdk.init(launcher, launcher.getString(R.string.privacy_url), "g", "d", "1", true);
        sdk.getPrivacyDataWithoutDialog(launcher);
        awaitFetch();
        assertTrue(ShadowLog.getLogsForTag("privacy").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("HttpDnsHelperUtil").isEmpty());
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // The newest message under the tag; throws when the tag has none.
        return logs.get(logs.size() - 1).msg;
    }

    /** What the privacy-config server printed of the requests made during the step. */
    static String requestsDuring(Step step) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The server prints from its own threads to System.out, which is this buffer while the
        // step runs; autoflush makes each line arrive at once.
        System.setOut(new PrintStream(printed, true));
        try {
            step.run();
        } finally {
            // Restored in finally, so a failing step does not leave output captured for later
            // tests.
            System.setOut(out);
        }
        return printed.toString();
    }
}
