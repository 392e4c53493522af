/*
 * Checks for an active network, and joins a WPA/WPA2 Wi-Fi network from an SSID and passphrase,
 * through the platform ConnectivityManager and WifiManager. connectToWifi builds and adds a
 * network configuration. When the add is refused, it falls back to getExistingNetworkId to find
 * the saved entry with the same quoted SSID before switching to it.
 */
package daniel.rocha.carnaval2015.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class ConnectivityHelper {

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if ((activeNetwork != null) && activeNetwork.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    public static void connectToWifi(Context context, String networkSSID, String networkPass) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiConfiguration conf = new WifiConfiguration();
            wifiManager.getConnectionInfo();

            // WifiConfiguration expects the SSID and passphrase wrapped in double quotes, so MyNet
            // is stored as "MyNet", and getExistingNetworkId must be given the quoted form.
            conf.SSID = "\"" + networkSSID + "\"";
            conf.preSharedKey = "\"" + networkPass + "\"";
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            wifiManager.setWifiEnabled(true);

            // addNetwork returns -1 when it refuses the configuration, and the saved entry is then
            // looked up instead; if no saved entry matches, netId stays -1.
            int netId = wifiManager.addNetwork(conf);
            if (netId == -1) {
                // configured networks store the SSID in quotes
                netId = getExistingNetworkId(context, conf.SSID);
            }

            // Drops the current link, enables the chosen network with the flag that disables the
            // others, then reconnects; any exception in the method is printed and otherwise
            // ignored.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of the saved networks for an exact SSID match, which must include the
     * surrounding quotes. Returns the first match's id, or -1 when nothing matches or the platform
     * returns a null list.
     */
    public static int getExistingNetworkId(Context context, String SSID) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if (existingConfig.SSID.equals(SSID)) {
                    return existingConfig.networkId;
                }
            }
        }
        return -1;
    }
}
