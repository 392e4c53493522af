/*
 * One gallery entry made of four strings (id, picture, caption and url), convertible to and from a
 * JSON object whose keys have the same names.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMGallery implements Serializable, JsonSerializable {
  private static final long serialVersionUID = 7958420983843936394L;

  private String id;
  private String picture;
  private String caption;
  private String url;

  /**
   * Leaves every field null.
   */
  public MDMGallery() {
  }

  public MDMGallery(JSONObject object) {
    this.fromJson(object);
  }

  public MDMGallery(String id, String picture, String caption, String url) {
    this.id = id;
    this.picture = picture;
    this.caption = caption;
    this.url = url;
  }

  public String getId() {
    return id;
  }

  public String getPicture() {
    return picture;
  }

  public String getCaption() {
    return caption;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      // A null field is left out, since put removes the key for a null value.
      dataJson.put("id", this.id);
      dataJson.put("picture", this.picture);
      dataJson.put("caption", this.caption);
      dataJson.put("url", this.url);
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      // All four keys are required and read in order; the first missing one throws and is logged,
      // and it and the fields after it stay unset, e.g. a missing caption leaves caption and url
      // null.
      this.id = object.getString("id");
      this.picture = object.getString("picture");
      this.caption = object.getString("caption");
      this.url = object.getString("url");
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
