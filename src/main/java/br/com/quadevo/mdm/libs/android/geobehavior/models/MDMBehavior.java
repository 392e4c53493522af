package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity reading at a geo: the strongest Wi-Fi networks in range, the battery and the
 * weather at that time. Only dateTime is required; the other parts are written when known and read
 * when present.
 */
public class MDMBehavior implements Serializable, JsonSerializable {
    private static final long serialVersionUID = -5702781283542151946L;

    public MDMBehavior(Date dateTime, MDMWifi[] wifiList, MDMBattery battery, MDMWeather weather) {
        this.dateTime = dateTime;
        this.wifiList = wifiList;
        this.battery = battery;
        this.weather = weather;
    }

    public MDMBehavior(JSONObject json) {
        fromJson(json);
    }

    private Date dateTime;
    private MDMWifi[] wifiList;
    private MDMBattery battery;
    private MDMWeather weather;

    public Date getDateTime() {
        return dateTime;
    }

    public MDMWifi[] getWifiList() {
        return wifiList;
    }

    public MDMBattery getBattery() {
        return battery;
    }

    public MDMWeather getWeather() {
        return weather;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("dateTime", Util.getDateFormat().format(dateTime));
            if (wifiList != null) {
                JSONArray jsonWifiList = new JSONArray();
                for (MDMWifi wifi : wifiList) {
                    jsonWifiList.put(wifi.toJson());
                }
                json.put("wifiList", jsonWifiList);
            }
            if (battery != null) {
                json.put("battery", battery.toJson());
            }
            if (weather != null) {
                json.put("weather", weather.toJson());
            }
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            dateTime = Util.getDateFormat().parse(json.getString("dateTime"));
            if (json.has("wifiList")) {
                JSONArray jsonWifiList = json.getJSONArray("wifiList");
                wifiList = new MDMWifi[jsonWifiList.length()];
                for (int i = 0; i < jsonWifiList.length(); i++) {
                    wifiList[i] = new MDMWifi(jsonWifiList.getJSONObject(i));
                }
            }
            if (json.has("battery")) {
                battery = new MDMBattery(json.getJSONObject("battery"));
            }
            if (json.has("weather")) {
                weather = new MDMWeather(json.getJSONObject("weather"));
            }
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
