/*
 * Holds a timestamp and an array of cluster strings, and converts them to and from a JSON object
 * with the keys "dateTime" and "clusters". Both directions use the date format from Util, so saved
 * text parses back to the same kind of date.
 */
package br.com.quadevo.mdm.libs.android.ad.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMClusters implements Serializable, JsonSerializable {

    private Date dateTime;
    private String clusters[];

    public MDMClusters(Date dateTime, String clusters[]) {
        this.dateTime = dateTime;
        this.clusters = clusters;
    }

    public MDMClusters(JSONObject jsObj) {
        fromJson(jsObj);
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String[] getClusters() {
        return clusters;
    }

    @Override
    public JSONObject toJson() {

        JSONObject result = new JSONObject();
        try {
            result.put("dateTime", Util.getDateFormat().format(dateTime));

            JSONArray clustersToSend = new JSONArray();

            // If clusters is null, this loop throws, and the catch below returns an object holding
            // only "dateTime".
            for (String c : clusters) clustersToSend.put(c);
            result.put("clusters", clustersToSend);

        } catch (Throwable e) {
            LogHandler.logException(e, "mdm-ad", LogHandler.LEVEL_WARNING);
        }
        return result;
    }

    @Override
    public void fromJson(JSONObject jsObj) {
        try {
            // Fields are assigned in order, so a failure on "clusters" leaves the new dateTime
            // with the old clusters.
            dateTime = Util.getDateFormat().parse(jsObj.getString("dateTime"));
            JSONArray array = jsObj.getJSONArray("clusters");
            List<String> stringList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                stringList.add(array.getString(i));
            }

            // An empty JSON array gives a zero-length array, not null.
            clusters = stringList.toArray(new String[0]);
        } catch (Throwable e) {
            LogHandler.logException(e, "mdm-ad", LogHandler.LEVEL_WARNING);
        }
    }
}
