/*
 * Holds a weather reading (temperature, feels-like temperature and a condition text) and converts
 * it to and from a flat JSON object keyed by the field names, logging failures as warnings instead
 * of throwing.
 */
package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMWeather implements Serializable, JsonSerializable {
    private static final long serialVersionUID = -8033584095743033653L;

    public MDMWeather(Float temperature, Float feelsLike, String condition) {
        this.temperature = temperature;
        this.feelsLike = feelsLike;
        this.condition = condition;
    }

    /**
     * Fields are set only by fromJson, in declaration order, so a failed read leaves that field
     * and the later ones null.
     */
    public MDMWeather(JSONObject json) {
        fromJson(json);
    }

    private Float temperature;
    private Float feelsLike;
    private String condition;

    public Float getTemperature() {
        return temperature;
    }

    public Float getFeelsLike() {
        return feelsLike;
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("temperature", temperature);
            json.put("feelsLike", feelsLike);
            json.put("condition", condition);
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            // JSON numbers come back as double and are narrowed to float, so digits beyond float
            // precision are lost on a round trip.
            temperature = (float) json.getDouble("temperature");
            feelsLike = (float) json.getDouble("feelsLike");
            condition = json.getString("condition");
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
