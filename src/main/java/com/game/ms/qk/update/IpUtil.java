/*
 * Finds a local IPv4 address by walking every network interface and every address on it, and
 * returns the first one that is not loopback.
 */
package com.game.ms.qk.update;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtil {
    /**
     * The device's own IPv4 address, not the loopback one, or null when it has none.
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as having no interfaces to list, ends the search and falls through
            // to null.
            e.printStackTrace();
        }
        return null;
    }
}
