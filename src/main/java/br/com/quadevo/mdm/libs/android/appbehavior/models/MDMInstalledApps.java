/*
 * Holds the state of installed-app tracking: a started flag, the start and last-sync dates, and
 * the current list of MDMApp records. It serializes all of this to JSON, nesting each app through
 * MDMApp.toJson on the way out and MDMApp(JSONObject) on the way back. Callers change it through
 * setters, and setApp works as an insert-or-replace keyed by package name. Failures in either
 * direction are reported through LogHandler.logException at warning level rather than thrown.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMInstalledApps implements Serializable, JsonSerializable {
    private boolean isStarted = false;
    private Date dateStart = null;
    private Date dateSync = null;
    /**
     * Starts as an empty array rather than null, so toJson can iterate it on a fresh instance.
     */
    private MDMApp[] apps = new MDMApp[0];

    public MDMInstalledApps(){

    }

    public MDMInstalledApps(JSONObject jsonObject) {
        this.fromJson(jsonObject);
    }

    public boolean getStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateSync() {
        return dateSync;
    }

    public void setDateSync(Date dateSync) {
        this.dateSync = dateSync;
    }

    public MDMApp[] getApps() {
        return apps;
    }

    public void setApps(MDMApp[] apps) {
        this.apps = apps;
    }

    /**
     * Rebuilds the array without any entry whose package name equals the new app's, then appends
     * the new app at the end. For example, [a, b, c] plus a new b gives [a, c, b]. A null or empty
     * array yields a one-element array.
     */
    public void setApp(MDMApp app) {
        List<MDMApp> lMDMApp = new ArrayList<>();
        if (apps != null && apps.length > 0) {
            for (MDMApp item : apps) {
                if (!item.getPackageName().equals(app.getPackageName())) {
                    lMDMApp.add(item);
                }
            }
        }
        lMDMApp.add(app);
        apps = lMDMApp.toArray(new MDMApp[0]);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.getDateFormat();
            jsonObject.put("isStarted", this.isStarted);
            if (this.dateStart != null) {
                jsonObject.put("dateStart", dateFormat.format(this.dateStart));
            }
            if (this.dateSync != null) {
                jsonObject.put("dateSync", dateFormat.format(this.dateSync));
            }
            JSONArray jsonArray = new JSONArray();
            // A null array set through setApps throws here; the catch below then leaves the apps
            // key out of the result.
            for (MDMApp app : this.apps) {
                jsonArray.put(app.toJson());
            }
            jsonObject.put("apps", jsonArray);
        } catch (Throwable e) {
            LogHandler.logException(e, "mdm-appbehavior", LogHandler.LEVEL_WARNING);
        }

        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            SimpleDateFormat dateFormat = Util.getDateFormat();
            // Unlike MDMApp.fromJson, every field is reset to its default when its key is missing,
            // so reloading from JSON fully replaces the earlier state.
            if (jsonObject.has("isStarted")) {
                this.isStarted = jsonObject.getBoolean("isStarted");
            } else {
                this.isStarted = false;
            }
            if (jsonObject.has("dateStart")) {
                this.dateStart = dateFormat.parse(jsonObject.getString("dateStart"));
            } else {
                this.dateStart = null;
            }
            if (jsonObject.has("dateSync")) {
                this.dateSync = dateFormat.parse(jsonObject.getString("dateSync"));
            } else {
                this.dateSync = null;
            }

            if (jsonObject.has("apps")) {
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                List<MDMApp> lMDMApp = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    lMDMApp.add(new MDMApp(jsonItem));
                }
                // apps is assigned only after the whole array has been read, so a failure partway
                // through keeps the previous list.
                this.apps = lMDMApp.toArray(new MDMApp[0]);
            } else {
                this.apps = new MDMApp[0];
            }
        } catch (Throwable e) {
            LogHandler.logException(e, "mdm-appbehavior", LogHandler.LEVEL_WARNING);
        }
    }
}
