/*
 * Fetches the privacy config off the main thread: the URL gets the SDK's static game, distro,
 * locale and version fields as query parameters, the host may be swapped for a resolved IPv4
 * address, and the body is read as UTF-8. An AsyncTask runs only once, so each fetch needs a new
 * instance.
 */
package com.dallania.privacy.https_task;

import android.net.Uri;
import android.os.AsyncTask;

import com.dallania.privacy.PrivacySDK;
import com.renvitix.sdk.agent.HttpDnsHelperUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs the privacy config. onPostExecute receives the body, or "" when the request fails.
 */
public class RequestPrivacyInfo extends AsyncTask<String, Void, String> {

    public void startRequestPrivacyTask(String urlParam, boolean isUsePDns) {
        // All params share the String type, so the DNS flag travels as "true" or "false" and is
        // parsed back below.
        execute(urlParam, String.valueOf(isUsePDns));
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(Uri.parse(params[0]).buildUpon()
                    .appendQueryParameter("gameId", PrivacySDK.gameId)
                    .appendQueryParameter("distroId", PrivacySDK.distroId)
                    .appendQueryParameter("country", PrivacySDK.country)
                    .appendQueryParameter("language", PrivacySDK.language)
                    .appendQueryParameter("appVersion", PrivacySDK.appVersion)
                    .build().toString());
            if (Boolean.parseBoolean(params[1])) {
                String ip = HttpDnsHelperUtil.getIpByHost(url.getHost());
                if (ip != null) {
                    url = new URL(url.getProtocol(), ip, url.getPort(), url.getFile());
                }
            }
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            // A bad URL, a refused connection and a read error all end here as "", which the
            // caller cannot tell apart from an empty body.
            return "";
        }
    }
}
