// Stand-in for Google Play services maps: GoogleMap. Keeps camera, markers and circles as state on a
// plain solid-colour map surface; a tap on the surface is turned into a LatLng (Web Mercator, 256 dp
// world at zoom 0) from the camera's target and zoom, so a tap at the centre gives the target.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    final View surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;

    GoogleMap(Context context) {
        surface = new View(context);
        surface.setBackgroundColor(0xFFE5E3DF);
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                    onMapClickListener.onMapClick(toLatLng(event.getX() - v.getWidth() / 2f, event.getY() - v.getHeight() / 2f));
                }
                return true;
            }
        });
    }

    /** The point dx, dy pixels from the centre of the surface. */
    private LatLng toLatLng(double dx, double dy) {
        double world = 256 * surface.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double lng = camera.target.longitude + dx / world * 360;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double mercatorY = 0.5 * Math.log((1 + sin) / (1 - sin)) - 2 * Math.PI * dy / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(mercatorY))), ((lng + 180) % 360 + 360) % 360 - 180);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
