/*
 * Wraps notification data with an optional later date. It writes the data as a nested JSON object
 * under data and the date as formatted text under dateLater, and reads both back the same way
 * through MDMData's JSON constructor and Util.getDateFormat.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MDMInAppItem implements Serializable, JsonSerializable {

  private MDMData data;
  /**
   * Null until setDateLater is called or a stored dateLater is read.
   */
  private Date dateLater;

  public MDMInAppItem(MDMData data) {
    this.data = data;
  }

  public MDMInAppItem(JSONObject object) {
    this.fromJson(object);
  }

  public MDMData getData() {
    return data;
  }

  public Date getDateLater() {
    return dateLater;
  }

  public void setDateLater(Date dateLater) {
    this.dateLater = dateLater;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      SimpleDateFormat df = Util.getDateFormat();

      // data must be non-null here; otherwise the exception is logged and an empty object is
      // returned without dateLater.
      dataJson.put("data", this.data.toJson());

      if (this.dateLater != null) {
        dataJson.put("dateLater", df.format(this.dateLater));
      }
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      SimpleDateFormat df = Util.getDateFormat();
      this.data = new MDMData(object.getJSONObject("data"));

      // dateLater is optional, while data is required and is read first.
      if (object.has("dateLater")) {
        this.dateLater = df.parse(object.getString("dateLater"));
      }
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
