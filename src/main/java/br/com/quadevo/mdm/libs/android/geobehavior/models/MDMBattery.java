/*
 * Holds one battery reading (a percentage, a charging flag and a temperature) and converts it to
 * and from a flat JSON object whose keys match the field names, logging any failure in either
 * direction as a warning instead of throwing.
 */
package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMBattery implements Serializable, JsonSerializable {
    private static final long serialVersionUID = -261136369654651070L;

    public MDMBattery(Integer percentage, Boolean charging, Integer temperature) {
        this.percentage = percentage;
        this.charging = charging;
        this.temperature = temperature;
    }

    /**
     * Fields are set only by fromJson, in declaration order, so a key that fails to read leaves
     * that field and the ones after it null.
     */
    public MDMBattery(JSONObject json) {
        fromJson(json);
    }

    private Integer percentage;
    private Boolean charging;
    private Integer temperature;

    public Integer getPercentage() {
        return percentage;
    }

    public Boolean getCharging() {
        return charging;
    }

    public Integer getTemperature() {
        return temperature;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field goes to put as a null object, which org.json treats as removing the
            // key, so that key is absent from the output.
            json.put("percentage", percentage);
            json.put("charging", charging);
            json.put("temperature", temperature);
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            percentage = json.getInt("percentage");
            charging = json.getBoolean("charging");
            temperature = json.getInt("temperature");
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
