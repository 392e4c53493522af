package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One answer of a survey: the id reported when it is chosen and the text shown for it.
 */
public class MDMSurveyOption implements Serializable, JsonSerializable {

  private String id;
  private String description;

  public MDMSurveyOption(JSONObject object) {
    this.fromJson(object);
  }

  public String getId() {
    return id;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      dataJson.put("id", this.id);
      dataJson.put("description", this.description);
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      this.id = object.getString("id");
      this.description = object.getString("description");
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
