/*
 * Stateless static checks over java.net and Android's connectivity and Wi-Fi services. Each method
 * returns false or null instead of throwing when a host or system service is unavailable, so
 * callers need no try block.
 */
package dji.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * Network checks: reachability of a host, and the phone's Wi-Fi state.
 * 
 */
public class WifiStateUtil
{
    /**
     * True when host answers within timeoutMs; false when it does not or cannot be resolved.
     */
    public static boolean ping(String host, int timeoutMs)
    {
        try
        {
            // getByName resolves the name before isReachable's timeout starts, so a slow lookup
            // can make the call take longer than timeoutMs.
            return InetAddress.getByName(host).isReachable(timeoutMs);
        } catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isWifiActive(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return false;
        }
        // A device without a Wi-Fi network entry gives null here, and the check below turns that
        // into false.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without the quotes Android puts around it.
     */
    public static String getWifiSSID(Context context)
    {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null)
        {
            return null;
        }
        String ssid = wm.getConnectionInfo().getSSID();
        // The length check keeps a single quote character from counting as both the opening and
        // the closing quote; for example, "Home" in quotes becomes Home, while a lone quote is
        // returned as is.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
