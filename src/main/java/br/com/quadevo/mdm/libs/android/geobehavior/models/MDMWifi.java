/*
 * Holds one Wi-Fi network observation (SSID, BSSID, frequency and signal strength) and converts it
 * to and from a flat JSON object whose keys are the field names, logging any failure as a warning
 * instead of throwing.
 */
package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMWifi implements Serializable, JsonSerializable {
    private static final long serialVersionUID = 6212443413990879628L;

    public MDMWifi(String ssid, String bssid, Integer frequency, Integer signalStrenght) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.frequency = frequency;
        this.signalStrenght = signalStrenght;
    }

    /**
     * Fields are assigned only by fromJson, so incomplete JSON leaves the missing field and every
     * field read after it null.
     */
    public MDMWifi(JSONObject json) {
        fromJson(json);
    }

    private String ssid;
    private String bssid;
    private Integer frequency;
    private Integer signalStrenght;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Integer getSignalStrenght() {
        return signalStrenght;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field is dropped from the output, because org.json removes a key when it is
            // put with null; fromJson then stops at that key and leaves it and the later fields
            // unset.
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("frequency", frequency);
            json.put("signalStrenght", signalStrenght);
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            ssid = json.getString("ssid");
            bssid = json.getString("bssid");
            frequency = json.getInt("frequency");
            signalStrenght = json.getInt("signalStrenght");
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
