/*
 * Describes a survey: a title, a body, up to three optional button labels, an answer type and a
 * list of options, each option handled by MDMSurveyOption's own JSON methods. toJson and fromJson
 * use the keys type and options for the answer type and the option list; every other key matches
 * its field name. Absent optional parts are omitted when written and stay null when read.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMSurvey implements Serializable, JsonSerializable {

  private String title;
  private String body;
  private String buttonPositive;
  private String buttonNegative;
  private String buttonNeutral;
  private AnswerType answerType;
  /**
   * Null when the JSON had no options key; otherwise the options keep their array order.
   */
  private MDMSurveyOption[] surveyOptions;

  public MDMSurvey(JSONObject object) {
    this.fromJson(object);
  }

  public MDMSurvey(String title, String body, String buttonPositive, String buttonNegative, String buttonNeutral, AnswerType answerType, MDMSurveyOption[] surveyOptions) {
    this.title = title;
    this.body = body;
    this.buttonPositive = buttonPositive;
    this.buttonNegative = buttonNegative;
    this.buttonNeutral = buttonNeutral;
    this.answerType = answerType;
    this.surveyOptions = surveyOptions;
  }

  public String  getTitle() {
    return this.title;
  }

  public String getBody() {
    return this.body;
  }

  public String  getButtonPositive() {
    return this.buttonPositive;
  }

  public String  getButtonNegative() {
    return this.buttonNegative;
  }

  public String getButtonNeutral() {
    return this.buttonNeutral;
  }

  public AnswerType getAnswerType() {
    return this.answerType;
  }

  public MDMSurveyOption[] getSurveyOptions() {
    return this.surveyOptions;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      dataJson.put("title", this.title);
      dataJson.put("body", this.body);

      // Each button label is written only when set, so an absent button round-trips as absent.
      if (this.buttonPositive != null) {
        dataJson.put("buttonPositive", this.buttonPositive);
      }

      if (this.buttonNegative != null) {
        dataJson.put("buttonNegative", this.buttonNegative);
      }

      if (this.buttonNeutral != null) {
        dataJson.put("buttonNeutral", this.buttonNeutral);
      }

      // answerType must be non-null here; if it is null, the exception is logged and the options
      // key is not written.
      dataJson.put("type", this.answerType.toString());

      JSONArray surveyOptionsJson = new JSONArray();

      // An empty option array is still written as an empty JSON array.
      if (this.surveyOptions != null) {
        for (MDMSurveyOption obj : this.surveyOptions) {
          surveyOptionsJson.put(obj.toJson());
        }

        dataJson.put("options", surveyOptionsJson);
      }
    }
    catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      // title, body and type are required; a missing title or body throws before the buttons and
      // type are read, leaving them null.
      this.title = object.getString("title");
      this.body = object.getString("body");

      if (object.has("buttonPositive")) {
        this.buttonPositive = object.getString("buttonPositive");
      }

      if (object.has("buttonNegative")) {
        this.buttonNegative = object.getString("buttonNegative");
      }

      if (object.has("buttonNeutral")) {
        this.buttonNeutral = object.getString("buttonNeutral");
      }

      // Unknown or differently cased type text becomes TEXT, e.g. Single reads as TEXT.
      this.answerType = AnswerType.fromString(object.getString("type"));

      if (object.has("options")) {
        JSONArray objects = object.getJSONArray("options");
        List<MDMSurveyOption> mdmSurveyOptions = new ArrayList<>();

        for (int i = 0; i < objects.length(); i++) {
          JSONObject jsonItem = objects.getJSONObject(i);
          MDMSurveyOption item = new MDMSurveyOption(jsonItem);
          mdmSurveyOptions.add(item);
        }

        // The array replaces surveyOptions only after every option has parsed, so one bad option
        // leaves the earlier value in place.
        this.surveyOptions = mdmSurveyOptions.toArray(new MDMSurveyOption[0]);
      }
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }

  /**
   * Survey answer type, stored as its lowercase text value.
   */
  public enum AnswerType {
    SINGLE("single"),
    MULTIPLE("multiple"),
    TEXT("text");

    private String value;

    AnswerType(String value) {
      this.value = value.toLowerCase();
    }

    @Override
    public String toString() {
      return value;
    }

    /**
     * Get the enum from string ("single", "multiple", "text")
     * @param value Value to compare to get the enum
     * @return enum MDMSurvey.AnswerType
     */
    public static AnswerType fromString(String value) {
      // Null also maps to TEXT, so this method never returns null.
      if (value == null) {
        return TEXT;
      }

      switch (value) {
        case "single":
          return SINGLE;
        case "multiple":
          return MULTIPLE;
        default:
          return TEXT;
      }
    }
  }
}
