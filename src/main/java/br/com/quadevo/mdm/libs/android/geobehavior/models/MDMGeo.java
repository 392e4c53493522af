/*
 * Records a visit to one location: optional start and end times, the location itself and a list of
 * behaviors kept in time order as they are added. toJson and fromJson write and read the same
 * structure, nesting the location's and each behavior's own JSON, and both go through the shared
 * Util date format so written date strings parse back. Errors in either direction are logged as
 * warnings, and the result keeps whatever was done before the failure.
 */
package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMGeo implements Serializable, JsonSerializable {
    private static final long serialVersionUID = -1685209956671503190L;

    /**
     * Starts with an empty behavior array so addBehavior and toJson can iterate it before any
     * behavior arrives.
     */
    public MDMGeo(MDMLocation location) {
        this.location = location;
        this.behaviors = new MDMBehavior[0];
    }

    public MDMGeo(JSONObject json) {
        fromJson(json);
    }

    private Date visitStart;
    private Date visitEnd;
    private MDMLocation location;
    private MDMBehavior[] behaviors;

    public void setVisitStart(Date visitStart) {
        this.visitStart = visitStart;
    }

    public void setVisitEnd(Date visitEnd) {
        this.visitEnd = visitEnd;
    }

    /**
     * Copies the array into a list, appends, sorts ascending by dateTime and replaces the array;
     * because Collections.sort is stable, a behavior with the same time as an existing one ends up
     * after it.
     */
    public void addBehavior(MDMBehavior behavior) {
        List<MDMBehavior> list = new ArrayList<>(Arrays.asList(this.behaviors));
        list.add(behavior);
        Collections.sort(list, new Comparator<MDMBehavior>() {
            @Override
            public int compare(MDMBehavior a, MDMBehavior b) {
                return a.getDateTime().compareTo(b.getDateTime());
            }
        });
        this.behaviors = list.toArray(new MDMBehavior[0]);
    }

    public MDMBehavior[] getBehaviors() {
        return behaviors;
    }

    public Date getVisitStart() {
        return visitStart;
    }

    public Date getVisitEnd() {
        return visitEnd;
    }

    public MDMLocation getLocation() {
        return location;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.getDateFormat();
            // Absent visit times are left out of the JSON instead of written as empty values,
            // which matches the has checks in fromJson.
            if (visitStart != null) {
                json.put("visitStart", sdf.format(visitStart));
            }
            if (visitEnd != null) {
                json.put("visitEnd", sdf.format(visitEnd));
            }
            // Keys are added in order, so if a later step throws, the returned object still holds
            // the keys written before it.
            json.put("location", location.toJson());
            JSONArray jsonBehaviors = new JSONArray();
            for (MDMBehavior behavior : behaviors) {
                jsonBehaviors.put(behavior.toJson());
            }
            json.put("behaviors", jsonBehaviors);
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat sdf = Util.getDateFormat();
            if (json.has("visitStart")) {
                visitStart = sdf.parse(json.getString("visitStart"));
            }
            if (json.has("visitEnd")) {
                visitEnd = sdf.parse(json.getString("visitEnd"));
            }
            location = new MDMLocation(json.getJSONObject("location"));
            // Behaviors are read in array order without re-sorting; without the key, behaviors
            // keeps its prior value, which is null for an object built by the JSON constructor.
            if (json.has("behaviors")) {
                JSONArray jsonBehaviors = json.getJSONArray("behaviors");
                List<MDMBehavior> behaviorsList = new ArrayList<>();
                for (int i = 0; i < jsonBehaviors.length(); i++) {
                    JSONObject jsonBehavior = jsonBehaviors.getJSONObject(i);
                    MDMBehavior behavior = new MDMBehavior(jsonBehavior);
                    behaviorsList.add(behavior);
                }
                behaviors = behaviorsList.toArray(new MDMBehavior[0]);
            }
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
