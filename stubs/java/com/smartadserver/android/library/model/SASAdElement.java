/*
 * Stand-in for Smart AdServer's SDK (not served by any registry here): the ad a view has loaded.
 * It holds only the display duration that MDMAd reads and resets. No real ad content.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {

    private int adDuration;

    public SASAdElement(int adDuration) {
        this.adDuration = adDuration;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }
}
