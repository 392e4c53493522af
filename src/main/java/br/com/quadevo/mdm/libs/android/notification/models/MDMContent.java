/*
 * Groups the optional parts of a notification's content (a web view, a survey, gallery items and a
 * highlight) and converts them to and from JSON. Each part goes through its own class's toJson
 * method or JSON constructor, so the keys here only name the parts. Absent parts are written as
 * missing keys and read back as null.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMContent implements Serializable, JsonSerializable {
  private static final long serialVersionUID = 0L;

  private MDMWebView webView;
  private MDMSurvey survey;
  private MDMGallery[] gallery;
  private MDMHighlight highlight;

  /**
   * Parts missing from the object stay null.
   */
  public MDMContent(JSONObject object) {
    fromJson(object);
  }

  public MDMContent(MDMWebView webView, MDMSurvey survey, MDMGallery[] gallery, MDMHighlight highlight) {
    this.webView = webView;
    this.survey = survey;
    this.gallery = gallery;
    this.highlight = highlight;
  }

  public MDMWebView getWebView() {
    return webView;
  }

  public MDMSurvey getSurvey() {
    return survey;
  }

  public MDMGallery[] getGallery() {
    return gallery;
  }

  public MDMHighlight getHighlight() {
    return highlight;
  }

  @Override
  public JSONObject toJson() {
    JSONObject dataJson = new JSONObject();

    try {
      if (this.webView != null) {
        dataJson.put("webView", this.webView.toJson());
      }

      if (this.survey != null) {
        dataJson.put("survey", this.survey.toJson());
      }

      JSONArray galleryJson = new JSONArray();

      // The gallery key is written only when the array is non-null; an empty array still gives an
      // empty JSON array.
      if (this.gallery != null) {
        for (MDMGallery obj : this.gallery) {
          galleryJson.put(obj.toJson());
        }

        dataJson.put("gallery", galleryJson);
      }

      if (this.highlight != null) {
        dataJson.put("highlight", this.highlight.toJson());
      }
    } catch (Throwable ex) {
      // A failure is logged and the keys already put are kept, so a partial object is returned.
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }

    return dataJson;
  }

  @Override
  public void fromJson(JSONObject object) {
    try {
      if (object.has("webView")) {
        this.webView = new MDMWebView(object.getJSONObject("webView"));
      }

      if (object.has("survey")) {
        this.survey = new MDMSurvey(object.getJSONObject("survey"));
      }

      // The list becomes the array only after every element has parsed; if one throws, gallery
      // keeps its earlier value and highlight is not read.
      if (object.has("gallery")) {
        JSONArray objects = object.getJSONArray("gallery");
        List<MDMGallery> mdmGallery = new ArrayList<>();

        for (int i = 0; i < objects.length(); i++) {
          JSONObject jsonItem = objects.getJSONObject(i);
          MDMGallery item = new MDMGallery(jsonItem);
          mdmGallery.add(item);
        }

        this.gallery = mdmGallery.toArray(new MDMGallery[0]);
      }

      if (object.has("highlight")) {
        this.highlight = new MDMHighlight(object.getJSONObject("highlight"));
      }
    } catch (Throwable ex) {
      LogHandler.logException(ex, "mdm-notification", LogHandler.LEVEL_WARNING);
    }
  }
}
