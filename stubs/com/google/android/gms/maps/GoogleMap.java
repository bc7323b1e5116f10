// Stand-in for Google Play services maps (com.google.android.gms, a host program on the device
// that is not served here): each marker is a plain clickable view that reaches the listener.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final ViewGroup mMarkerViews;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(ViewGroup markerViews) {
        mMarkerViews = markerViews;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        TextView markerView = new TextView(mMarkerViews.getContext());
        markerView.setText(marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        markerView.setTextColor(Color.WHITE);
        markerView.setBackgroundColor(Color.rgb(211, 47, 47));
        markerView.setPadding(16, 16, 16, 16);
        markerView.setOnClickListener(v -> {
            if (mOnMarkerClickListener != null) {
                mOnMarkerClickListener.onMarkerClick(marker);
            }
        });
        mMarkerViews.addView(markerView);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }
}
