/*
 * Models one installed application as a value record and converts it to and from a JSONObject, so
 * it can be stored through JsonSerializable and also passed on as a Java Serializable. The
 * seven-argument constructor fills every field except the uninstall date, which is set only later
 * through setUninstall or read from JSON. The JSONObject constructor hands all the work to
 * fromJson. Dates are written and read with the same formatter from Util.getDateFormat, so the
 * text toJson writes is the text fromJson parses.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.models;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MDMApp implements Serializable, JsonSerializable {

    /**
     * Fixed stream identifier; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3560248518253807839L;

    private String packageName;
    private String versionName;
    private int versionCode;
    private Date firstInstall;
    private Date lastUpdate;
    private boolean isStore;
    private double totalSizeBytes;
    /**
     * Null until the app is marked as uninstalled; toJson leaves the key out while it is null.
     */
    private Date uninstall;

    public MDMApp(JSONObject jsonObject) {
        this.fromJson(jsonObject);
    }

    public MDMApp(String packageName, String versionName, int versionCode, Date firstInstall, Date lastUpdate, boolean isStore, double totalSizeBytes) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.firstInstall = firstInstall;
        this.lastUpdate = lastUpdate;
        this.isStore = isStore;
        this.totalSizeBytes = totalSizeBytes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Date getFirstInstall() {
        return firstInstall;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public boolean isStore() {
        return isStore;
    }

    public double getTotalSizeBytes() {
        return totalSizeBytes;
    }

    public Date getUninstall() {
        return uninstall;
    }

    public void setUninstall(Date uninstall) {
        this.uninstall = uninstall;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.getDateFormat();
            jsonObject.put("packageName", this.packageName);
            jsonObject.put("versionName", this.versionName);
            jsonObject.put("versionCode", this.versionCode);
            // SimpleDateFormat.format throws on a null date, so a null firstInstall or lastUpdate
            // stops the writes here; the catch then returns the object holding only the keys put
            // so far.
            jsonObject.put("firstInstall", dateFormat.format(this.firstInstall));
            jsonObject.put("lastUpdate", dateFormat.format(this.lastUpdate));
            jsonObject.put("isStore", this.isStore);
            jsonObject.put("totalSizeBytes", this.totalSizeBytes);
            if (this.uninstall != null) {
                jsonObject.put("uninstall", dateFormat.format(this.uninstall));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            SimpleDateFormat dateFormat = Util.getDateFormat();
            // getString and the other typed getters throw when a key is missing or has the wrong
            // type; the catch leaves every field after that point unchanged, which for the JSON
            // constructor means null, zero or false.
            this.packageName = jsonObject.getString("packageName");
            this.versionName = jsonObject.getString("versionName");
            this.versionCode = jsonObject.getInt("versionCode");
            this.firstInstall = dateFormat.parse(jsonObject.getString("firstInstall"));
            this.lastUpdate = dateFormat.parse(jsonObject.getString("lastUpdate"));
            this.isStore = jsonObject.getBoolean("isStore");
            this.totalSizeBytes = jsonObject.getDouble("totalSizeBytes");
            // uninstall is optional and is not cleared when the key is absent, so calling fromJson
            // on an existing instance keeps any earlier uninstall date.
            if (jsonObject.has("uninstall")) {
                this.uninstall = dateFormat.parse(jsonObject.getString("uninstall"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
