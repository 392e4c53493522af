package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Location reading: coordinates, accuracy in meters and the time of the fix. dateTime is always
 * set, since MDMGeo and MDMSnapshot order and expire their entries by it.
 */
public class MDMLocation implements Serializable, JsonSerializable {
    private static final long serialVersionUID = 4419067216416373071L;

    public MDMLocation(Double latitude, Double longitude, Float accuracy, Date dateTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.dateTime = dateTime;
    }

    public MDMLocation(JSONObject json) {
        fromJson(json);
    }

    private Double latitude;
    private Double longitude;
    private Float accuracy;
    private Date dateTime;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Date getDateTime() {
        return dateTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("accuracy", accuracy);
            json.put("dateTime", Util.getDateFormat().format(dateTime));
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            latitude = json.getDouble("latitude");
            longitude = json.getDouble("longitude");
            accuracy = (float) json.getDouble("accuracy");
            dateTime = Util.getDateFormat().parse(json.getString("dateTime"));
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
