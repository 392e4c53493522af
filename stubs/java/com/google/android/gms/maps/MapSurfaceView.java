/*
 * Stand-in for Google Maps' map view (the maps service needs Play services, not here): a plain background with each
 * marker's image at its point and the open info window (title and snippet) above its marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.Marker;

final class MapSurfaceView extends View {

    private final GoogleMap map;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect infoWindowBounds = new Rect();

    MapSurfaceView(Context context) {
        super(context);
        map = new GoogleMap(this);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        windowPaint.setColor(Color.WHITE);
    }

    GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Rect bounds = markerBounds(projection, marker);
            Drawable icon = marker.getIcon() != null ? ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId()) : null;
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            }
        }
        infoWindowBounds.setEmpty();
        Marker marker = map.infoWindowMarker;
        if (marker != null) {
            Rect anchor = markerBounds(projection, marker);
            String snippet = marker.getSnippet();
            float line = Math.max(textPaint.getFontSpacing(), textPaint.getTextSize());
            float textWidth = Math.max(textPaint.measureText(String.valueOf(marker.getTitle())),
                    snippet != null ? textPaint.measureText(snippet) : 0);
            int padding = (int) line / 2;
            int width = (int) textWidth + 2 * padding;
            int height = (int) (line * (snippet != null ? 2 : 1)) + 2 * padding;
            infoWindowBounds.set(anchor.centerX() - width / 2, anchor.top - height, anchor.centerX() + width / 2, anchor.top);
            canvas.drawRect(infoWindowBounds, windowPaint);
            canvas.drawText(String.valueOf(marker.getTitle()), infoWindowBounds.left + padding, infoWindowBounds.top + padding + line, textPaint);
            if (snippet != null) {
                canvas.drawText(snippet, infoWindowBounds.left + padding, infoWindowBounds.top + padding + 2 * line, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (map.infoWindowMarker != null && infoWindowBounds.contains(x, y)) {
            map.onInfoWindowTapped(map.infoWindowMarker);
            return true;
        }
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (markerBounds(projection, marker).contains(x, y)) {
                marker.showInfoWindow();
                return true;
            }
        }
        map.infoWindowMarker = null;
        invalidate();
        return true;
    }

    private Rect markerBounds(Projection projection, Marker marker) {
        PointF point = projection.toScreenLocation(marker.getPosition());
        Drawable icon = marker.getIcon() != null ? ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId()) : null;
        float density = getResources().getDisplayMetrics().density;
        int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
        int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
        int left = (int) (point.x - marker.getAnchorU() * width);
        int top = (int) (point.y - marker.getAnchorV() * height);
        return new Rect(left, top, left + width, top + height);
    }
}
