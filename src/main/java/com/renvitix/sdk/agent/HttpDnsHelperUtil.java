package com.renvitix.sdk.agent;

import android.util.Log;

import com.alibaba.pdns.DNSResolver;

/**
 * Resolves hosts through the public-DNS SDK.
 */
public class HttpDnsHelperUtil {

    private static final String TAG = "HttpDnsHelperUtil";
    public static boolean isOpenLog;

    /** The IPv4 address of host, or null when it can't be resolved. */
    public static String getIpByHost(String host) {
        String ip = DNSResolver.getIPV4ByHost(host);
        if (isOpenLog) {
            Log.d(TAG, "getIpByHost " + host + " -> " + ip);
        }
        return ip;
    }
}
