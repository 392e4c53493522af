package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Page to open for a push: its title and URL. Serializable so it can travel in an Intent.
 */
public class MDMWebView implements Serializable, JsonSerializable {

  private String title;
  private String url;

  public MDMWebView(JSONObject object) {
    this.fromJson(object);
  }

  public MDMWebView(String title, String url) {
    this.title = title;
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      dataJson.put("title", this.title);
      dataJson.put("url", this.url);
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      this.url = object.getString("url");
      this.title = object.getString("title");
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
