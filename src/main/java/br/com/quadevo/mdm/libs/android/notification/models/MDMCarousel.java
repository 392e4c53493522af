/*
 * Bundles notification data, a notification id and a start index into one Java-serializable
 * object; only the start index can change after construction.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

public class MDMCarousel implements Serializable {

  private MDMData mData;
  private int mCurrentStartIndex;
  private int mNotificationId;

  public MDMCarousel(MDMData data, int index, int id) {
    mData = data;
    mCurrentStartIndex = index;
    mNotificationId = id;
  }

  public MDMData getData() {
    return mData;
  }

  public int getCurrentStartIndex() {
    return mCurrentStartIndex;
  }

  /**
   * There is no range check, so the caller keeps the index within its own bounds.
   */
  public void setCurrentStartIndex(int currentStartIndex) {
    this.mCurrentStartIndex = currentStartIndex;
  }

  public int getNotificationId() {
    return mNotificationId;
  }
}
