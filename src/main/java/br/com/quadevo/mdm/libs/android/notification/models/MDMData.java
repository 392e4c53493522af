/*
 * Describes one notification (campaign, pushset, text, icons, start and end dates, feature names
 * and content) and converts it between three forms. fromMap reads a flat map of strings, where
 * features and content arrive as JSON text and the id and time are generated; fromJson reads the
 * stored form that toJson writes and keeps the id and time. Both directions format and parse dates
 * with the format from Util.getDateFormat. Every converter logs and swallows failures, leaving the
 * fields it had not reached unset.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMData implements Serializable, JsonSerializable {
  private static final long serialVersionUID = 3063546978974671125L;

  /**
   * Set from a random UUID when built from fields or a map; taken from JSON otherwise.
   */
  private String id;
  /**
   * Set to new Date() unless read back from JSON.
   */
  private Date dateTime;
  private String campaign;
  private String pushset;
  private String title;
  private String body;
  private String iconLarge;
  private IconSmall iconSmall;
  private Date dateStart;
  private Date dateEnd;
  private String[] features;
  private MDMContent content;

  /**
   * Used for a flat map of string values.
   */
  public MDMData(Map<String,String> map) {
    this.fromMap(map);
  }

  /**
   * Used for the stored form that toJson writes.
   */
  public MDMData(JSONObject object) {
    this.fromJson(object);
  }

  public MDMData(String campaign, String pushset, String title, String body, String iconLarge, IconSmall iconSmall, Date dateStart, Date dateEnd, String[] features, MDMContent content) {
    this.id = UUID.randomUUID().toString();
    this.dateTime = new Date();
    this.campaign = campaign;
    this.pushset = pushset;
    this.title = title;
    this.body = body;
    this.iconLarge = iconLarge;
    this.iconSmall = iconSmall;
    this.dateStart = dateStart;
    this.dateEnd = dateEnd;
    this.features = features;
    this.content = content;
  }

  public String getId() {
    return id;
  }

  public Date getDateTime() {
    return dateTime;
  }

  public String getCampaign() {
    return campaign;
  }

  public String getPushset() {
    return pushset;
  }

  public String getTitle() {
    return title;
  }

  public String getBody() {
    return body;
  }

  public String getIconLarge() {
    return iconLarge;
  }

  public IconSmall getIconSmall() {
    return iconSmall;
  }

  public Date getDateStart() {
    return dateStart;
  }

  public Date getDateEnd() {
    return dateEnd;
  }

  public String[] getFeatures() {
    return features;
  }

  /**
   * The match is case-insensitive: with features {"Inbox", "push"}, hasFeature(INBOX) lowercases
   * both sides and returns true; a null feature array gives false.
   */
  public Boolean hasFeature(Feature feature) {
    List<String> features = new ArrayList<>();

    if (this.features != null) {
      for (String item : this.features) {
        features.add(item.toLowerCase());
      }
      // A fresh lowercased list is built on each call, and the stored array keeps its original
      // case.
      return features.contains(feature.toString().toLowerCase());
    }
    return false;
  }

  public MDMContent getContent() {
    return content;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      SimpleDateFormat df = Util.getDateFormat();

      dataJson.put("id", this.id);
      dataJson.put("dateTime", df.format(this.dateTime));
      dataJson.put("campaign", this.campaign);
      dataJson.put("pushset", this.pushset);
      dataJson.put("title", this.title);
      dataJson.put("body", this.body);
      dataJson.put("iconLarge", this.iconLarge);
      // A null iconSmall or content is left out (put drops a null value), as the other keys.
      dataJson.put("iconSmall", this.iconSmall != null ? this.iconSmall.toString() : null);

      if (this.dateStart != null) {
        dataJson.put("dateStart", df.format(this.dateStart));
      }

      if (this.dateEnd != null) {
        dataJson.put("dateEnd", df.format(this.dateEnd));
      }

      // features is written only when the array is non-null, possibly as an empty array.
      JSONArray featuresJson = new JSONArray();

      if (this.features != null) {
        for (String obj : this.features) {
          featuresJson.put(obj);
        }

        dataJson.put("features", featuresJson);
      }

      dataJson.put("content", this.content != null ? this.content.toJson() : null);
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      SimpleDateFormat df = Util.getDateFormat();

      // id and dateTime are required: getString throws when either is missing, and the catch then
      // leaves every later field unread.
      this.id = object.getString("id");
      this.dateTime = df.parse(object.getString("dateTime"));
      // A push may come without any of these, and toJson then leaves the key out, so an absent
      // key reads as null, as it was, and the keys after it are still read.
      this.campaign = object.optString("campaign", null);
      this.pushset = object.optString("pushset", null);
      this.title = object.optString("title", null);
      this.body = object.optString("body", null);

      // iconLarge is optional here too.
      if (object.has("iconLarge")) {
        this.iconLarge = object.getString("iconLarge");
      }

      // An unrecognised or absent iconSmall falls back to DEFAULT instead of failing.
      this.iconSmall = IconSmall.fromString(object.optString("iconSmall", null));

      // Start and end dates are optional and stay null when absent.
      if (object.has("dateStart")) {
        this.dateStart = df.parse(object.getString("dateStart"));
      }

      if (object.has("dateEnd")) {
        this.dateEnd = df.parse(object.getString("dateEnd"));
      }

      if (object.has("features")) {
        JSONArray features = object.getJSONArray("features");
        List<String> objFeatures = new ArrayList<>();

        for (int i = 0; i < features.length(); i++) {
          objFeatures.add(features.getString(i));
        }

        this.features = objFeatures.toArray(new String[0]);
      }

      // content is required; a missing key throws and is logged, and content keeps its earlier
      // value, though every field before it is already set.
      this.content = new MDMContent(object.getJSONObject("content"));
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }

  /**
   * Method transforms a Map<String, String> into MDMData
   * @param map Map<String, String>
   */
  public void fromMap(Map<String, String> map) {
    try {
      SimpleDateFormat df = Util.getDateFormat();

      // A map-built item always gets a fresh id and the current time; any id or time in the map is
      // ignored.
      this.id = UUID.randomUUID().toString();
      this.dateTime = new Date();
      // A missing map key simply gives null here, unlike fromJson's getString.
      this.campaign = map.get("campaign");
      this.pushset = map.get("pushset");
      this.title = map.get("title");
      this.body = map.get("body");
      this.iconLarge = map.get("iconLarge");
      this.iconSmall = IconSmall.fromString(map.get("iconSmall"));

      if (map.containsKey("dateStart")) {
        this.dateStart = df.parse(map.get("dateStart"));
      }

      if (map.containsKey("dateEnd")) {
        this.dateEnd = df.parse(map.get("dateEnd"));
      }

      if (map.containsKey("features")) {
        // features arrives as the text of a JSON array of strings and is parsed before copying.
        JSONArray features = new JSONArray(map.get("features"));
        List<String> objFeatures = new ArrayList<>();

        for (int i = 0; i < features.length(); i++) {
          objFeatures.add(features.getString(i));
        }

        this.features = objFeatures.toArray(new String[0]);
      }

      // content arrives as JSON object text; if it is absent or malformed, parsing throws, the
      // exception is logged and content keeps its earlier value.
      this.content = new MDMContent(new JSONObject(map.get("content")));
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }

  /**
   * Small-icon choice, stored as its lowercase text value.
   */
  public enum IconSmall {
    DEFAULT("default"),
    APP("app");

    private String value;

    IconSmall(String value) {
      this.value = value.toLowerCase();
    }

    @Override
    public String toString() {
      return value;
    }

    /**
     * Get the enum from string ("default", "app")
     * @param value Value to compare to get the enum
     * @return enum MDMData.IconSmall
     */
    public static IconSmall fromString(String value) {
      // Null, or any text other than exactly app (App included), maps to DEFAULT, since the switch
      // is case-sensitive.
      if (value == null) {
        return DEFAULT;
      }

      switch (value) {
        case "app":
          return APP;
        default:
          return DEFAULT;
      }
    }
  }

  /**
   * Feature names that hasFeature compares through their lowercase text.
   */
  public enum Feature {
    PUSH("push"),
    INBOX("inbox"),
    INAPP("inapp");

    private String value;

    Feature(String value) {
      this.value = value.toLowerCase();
    }

    @Override
    public String toString() {
      return value;
    }

    /**
     * Get the enum from string ("push", "inbox", "inapp")
     * @param value Value to compare to get the enum
     * @return enum MDMData.Feature
     */
    public static Feature fromString(String value) {
      // Null or unknown text, compared case-sensitively, falls back to PUSH.
      if (value == null) {
        return PUSH;
      }

      switch (value) {
        case "inbox":
          return INBOX;
        case "inapp":
          return INAPP;
        default:
          return PUSH;
      }
    }
  }
}
