/*
 * Stand-in for Smart AdServer's SDK (not served by any registry here): the loader view shown while
 * an ad loads. A plain indeterminate progress bar.
 */
package com.smartadserver.android.library.ui;

import android.app.Activity;
import android.widget.ProgressBar;

public class SASRotatingImageLoader extends ProgressBar {

    public SASRotatingImageLoader(Activity activity) {
        super(activity);
        setIndeterminate(true);
    }
}
