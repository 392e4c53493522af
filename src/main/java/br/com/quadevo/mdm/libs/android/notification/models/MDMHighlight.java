/*
 * Holds a single nullable Boolean inbox flag and converts it to and from a JSON object with an
 * inbox key.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMHighlight implements Serializable, JsonSerializable {

  private Boolean inbox;

  public MDMHighlight(JSONObject object) {
    this.fromJson(object);
  }

  public MDMHighlight(Boolean inbox) {
    this.inbox = inbox;
  }

  public Boolean getInbox() {
    return inbox;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      // The Boolean resolves to put(String, Object), so a null inbox drops the key rather than
      // failing on unboxing.
      dataJson.put("inbox", this.inbox);
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      // A missing key throws and is logged, and inbox stays null.
      this.inbox = object.getBoolean("inbox");
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
