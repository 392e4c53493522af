/*
 * Wraps notification data with an inbox status and an unread flag, converting all three to and
 * from a JSON object. A new item built from data starts as NEW and unread; the status travels as
 * its lowercase text and is mapped back through Status.fromString.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMInboxItem implements Serializable, JsonSerializable {

  private MDMData data;
  private Status status;
  private Boolean unread;

  public MDMInboxItem(MDMData data) {
    this.data = data;
    this.status = Status.NEW;
    this.unread = true;
  }

  public MDMInboxItem(JSONObject object) {
    this.fromJson(object);
  }

  public MDMData getData() {
    return data;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status newValue) {
    status = newValue;
  }

  public Boolean isUnread() {
    return unread;
  }

  public void setUnread(Boolean newValue) {
    unread = newValue;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      dataJson.put("data", this.data.toJson());
      // The Boolean unread resolves to put(String, Object), so a null value drops the key.
      dataJson.put("unread", this.unread);
      dataJson.put("status", this.status.toString());
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      // All three keys are required and read in this order; a missing one throws and is logged,
      // and the later fields stay null, e.g. no unread key leaves status null.
      this.data = new MDMData(object.getJSONObject("data"));
      this.unread = object.getBoolean("unread");
      this.status = Status.fromString(object.getString("status"));
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }

  public enum Status {
    NEW("new"),
    BOOKMARK("bookmark"),
    ARCHIVED("archived");

    private String value;

    Status(String value) {
      this.value = value.toLowerCase();
    }

    @Override
    public String toString() {
      return value;
    }

    /**
     * Get the enum from string ("new", "bookmark", "archived")
     * @param value Value to compare to get the enum
     * @return enum MDMInboxItem.Status
     */
    public static Status fromString(String value) {
      // Null or unknown text, compared case-sensitively, maps to NEW, so an unexpected status
      // reads as a new item.
      if (value == null) {
        return NEW;
      }

      switch (value) {
        case "bookmark":
          return BOOKMARK;
        case "archived":
          return ARCHIVED;
        default:
          return NEW;
      }
    }
  }
}
