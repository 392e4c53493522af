/*
 * Tracks a geo-behavior session: whether it has started, when it started, the most recent visit
 * and a rolling history of visits. addGeoHistory limits that history to about the last seven days
 * and replaces an entry that shares the new visit's location time. toJson and fromJson write and
 * read all four parts, nesting each visit's JSON. fromJson resets each missing part to its
 * default, so a snapshot read from sparse JSON matches a newly constructed one.
 */
package br.com.quadevo.mdm.libs.android.geobehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMSnapshot implements Serializable, JsonSerializable {
    public MDMSnapshot() {
        this.isStarted = false;
        this.dateStart = null;
        this.geoLatest = null;
        this.geoHistory = new MDMGeo[0];
    }

    public MDMSnapshot(JSONObject json) {
        fromJson(json);
    }

    private boolean isStarted = false;
    private Date dateStart;
    private MDMGeo geoLatest;
    private MDMGeo[] geoHistory;

    public Boolean getStarted() {
        return isStarted;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setStarted(Boolean started) {
        isStarted = started;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public MDMGeo getGeoLatest() {
        return geoLatest;
    }

    public void setGeoLatest(MDMGeo geoLatest) {
        this.geoLatest = geoLatest;
    }

    public MDMGeo[] getGeoHistory() {
        return geoHistory;
    }

    public void setGeoHistory(MDMGeo[] geoHistory) {
        this.geoHistory = geoHistory;
    }

    public void addGeoHistory(MDMGeo geo) {
        // The cutoff is now minus seven calendar days; for example, at noon on the 10th it is noon
        // on the 3rd, and an entry timed exactly at the cutoff is dropped because the test is
        // strictly greater.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -7);
        long weekAgo = c.getTimeInMillis();
        // When the new visit has a start, its location's time becomes the key for dropping an
        // existing entry with the same location time, so the newer object takes its place; with no
        // start the key is 0, which only an entry timed at the epoch would match.
        long visitStart = geo.getVisitStart() != null ? geo.getLocation().getDateTime().getTime() : 0;
        List<MDMGeo> list = new ArrayList<>();
        for (MDMGeo gh : this.geoHistory) {
            long dtMillis = gh.getLocation().getDateTime().getTime();
            if (dtMillis > weekAgo && dtMillis != visitStart) {
                list.add(gh);
            }
        }
        // The new visit is always appended last and is not itself checked against the cutoff.
        list.add(geo);
        this.geoHistory = list.toArray(new MDMGeo[0]);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.getDateFormat();
            json.put("isStarted", isStarted);
            if (dateStart != null) {
                json.put("dateStart", sdf.format(dateStart));
            }
            if (geoLatest != null) {
                json.put("geoLatest", geoLatest.toJson());
            }
            JSONArray jsonGeoHistory = new JSONArray();
            for (MDMGeo gh : geoHistory) {
                jsonGeoHistory.put(gh.toJson());
            }
            json.put("geoHistory", jsonGeoHistory);
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat sdf = Util.getDateFormat();
            // Each missing key is reset to the no-arg constructor's default instead of being left
            // untouched, because the JSON constructor relies on this method alone to set the
            // fields.
            if (json.has("isStarted")) {
                isStarted = json.getBoolean("isStarted");
            } else {
                isStarted = false;
            }
            if (json.has("dateStart")) {
                dateStart = sdf.parse(json.getString("dateStart"));
            } else {
                dateStart = null;
            }
            if (json.has("geoLatest")) {
                geoLatest = new MDMGeo(json.getJSONObject("geoLatest"));
            } else {
                geoLatest = null;
            }
            if (json.has("geoHistory")) {
                JSONArray jsonGeoHistory = json.getJSONArray("geoHistory");
                List<MDMGeo> geoHistList = new ArrayList<>();
                for (int i = 0; i < jsonGeoHistory.length(); i++) {
                    JSONObject jsonGeoHistObject = jsonGeoHistory.getJSONObject(i);
                    MDMGeo geoHist = new MDMGeo(jsonGeoHistObject);
                    geoHistList.add(geoHist);
                }
                geoHistory = geoHistList.toArray(new MDMGeo[0]);
            } else {
                geoHistory = new MDMGeo[0];
            }
        } catch (Throwable t) {
            LogHandler.logException(t, "mdm-geobehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
