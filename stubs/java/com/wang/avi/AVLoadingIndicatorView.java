/*
 * Replacement for com.wang.avi's AVLoadingIndicatorView (not served here), written from the app's use: a loading
 * indicator shown while something loads, here the platform's indeterminate spinner. XML: indicatorColor.
 */
package com.wang.avi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import daniel.rocha.carnaval2015.R;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
            if (a.hasValue(R.styleable.AVLoadingIndicatorView_indicatorColor)) {
                setIndeterminateTintList(ColorStateList.valueOf(a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, 0)));
            }
            a.recycle();
        }
    }
}
