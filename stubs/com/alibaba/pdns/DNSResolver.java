package com.alibaba.pdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for Alibaba's public-DNS SDK, which the registries here do not serve. It resolves with
 * the system resolver and never contacts a public DNS server.
 */
public class DNSResolver {

    private static boolean ispEnable;

    public static void setIspEnable(boolean enable) {
        ispEnable = enable;
    }

    public static boolean isIspEnable() {
        return ispEnable;
    }

    /** The first IPv4 address of host, or null. */
    public static String getIPV4ByHost(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }
}
