/*
 * Reads the photo list from the launching intent and asks the map fragment for its map
 * asynchronously. It adds markers once the map is ready. A tap on a marker collects every photo
 * whose coordinates equal that marker's position and hands them to DetailListActivity. Several
 * photos at one place each add their own marker, but a tap on any of those markers lists all of
 * them. mPhotoDataList is filled in onCreate and is read by both callbacks.
 */
package com.lantero.photomap.view.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantero.photomap.IKeyParams;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.R;
import com.lantero.photomap.detail.DetailListActivity;

import java.util.ArrayList;

/**
 * Shows a marker for each photo that has coordinates; tapping one opens the photos taken at that
 * marker's place in DetailListActivity.
 */
public class MapActivity extends AppCompatActivity implements IKeyParams, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    //intent extra
    private ArrayList<PhotoData> mPhotoDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mPhotoDataList = getIntent().getParcelableArrayListExtra(KEY_PHOTO_DATA_LIST);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        for (PhotoData photoData : mPhotoDataList) {
            // Photos without a latitude get no marker, since getLatLng cannot parse a null.
            if (photoData.getLatitude() != null) {
                googleMap.addMarker(new MarkerOptions().position(photoData.getLatLng()));
            }
        }
        googleMap.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ArrayList<PhotoData> placePhotoList = new ArrayList<>();
        for (PhotoData photoData : mPhotoDataList) {
            if (photoData.getLatitude() != null
                    && photoData.getLatLng().equals(marker.getPosition())) {
                placePhotoList.add(photoData);
            }
        }
        Intent intent = new Intent(this, DetailListActivity.class);
        intent.putParcelableArrayListExtra(KEY_PHOTO_DATA_LIST, placePhotoList);
        startActivity(intent);
        // Returning true consumes the tap, so the map skips its default marker behaviour of
        // centering the camera and opening an info window.
        return true;
    }
}
