/*
 * Runs in the background, watches the external media image store and adds each newly detected
 * photo to the local image database. If the photo has no latitude, it fills in the device's last
 * known location. onStartCommand registers the content observer and connects a GoogleApiClient
 * once. The connection callbacks keep mGoogleSvcConnected up to date, and the observer checks that
 * flag before asking for a location. On each change, isDeleteEvent first removes a database row
 * whose file has disappeared; if it removed one, the change counts as a deletion and nothing is
 * inserted. onDestroy undoes the registration and the connection.
 */
package com.lantero.photomap.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.db.ImageDbHelper;
import com.lantero.photomap.db.ImageLoader;
import com.lantero.photomap.utils.Logger;

import java.io.File;

public class LocationInsertService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    private String tag = "LocationInsertService";

    private GoogleApiClient mGoogleClient;
    private boolean mGoogleSvcConnected = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A repeated start keeps the observer and the client of the first one.
        if (mGoogleClient == null) {
            // With notifyForDescendants false, a change is reported only when it is for this exact
            // images URI or one of its ancestors.
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    false, mContentObserver);

            // The service itself is the context, the connection callback and the failure listener,
            // so the three callbacks below receive the client's state.
            mGoogleClient = new GoogleApiClient.Builder(this, this, this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleClient.connect();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the null check
        // above keeps a restart from registering a second time.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This reverses the observer registration and the client connection made in
        // onStartCommand.
        getContentResolver().unregisterContentObserver(mContentObserver);
        mGoogleClient.disconnect();
        mGoogleClient = null;
    }

    @Override
    public IBinder onBind(Intent intent){
        // Binding is not supported; the service only runs when started.
        return null;
    }

    /*
     *DB 지울땐 user won event 이니까 pass.
     */
    ContentObserver mContentObserver = new ContentObserver(new Handler()) {

        // Callbacks run on the looper of the Handler created with the field, which is the thread
        // that constructed the service.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Each change event triggers a full scan of the database; only events that do not
            // remove a row lead to an insert.
            if (!isDeleteEvent()) {

                ImageLoader  imageLoader = new ImageLoader();
                // The newest photo in the store is taken as the one that caused the event; the URI
                // passed to onChange is not used.
                PhotoData photoData = imageLoader.getLastTakenPhoto(getApplicationContext());
                // Null when the store is empty or its newest file is gone: nothing to store.
                if (photoData == null) {
                    return;
                }
                Logger.d(tag, "Load data : " + photoData.getLatitude());

                // A location is filled in only when the photo has no latitude of its own, the
                // client is connected and a location permission is granted.
                if (photoData.getLatitude() == null
                        && mGoogleSvcConnected & isGrantedLocationPermission()){
                    // This is the last location the fused provider knows, not a fresh fix, so it
                    // can be older than the photo.
                    Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient);
                    // no last known location may be available
                    if (lastLocation != null) {
                        Logger.d(tag, "Location : " + lastLocation.getLatitude());
                        photoData.setLatitude(String.valueOf(lastLocation.getLatitude()));
                        photoData.setLongitude(String.valueOf(lastLocation.getLongitude()));
                    }
                }

                ImageDbHelper dbHelper = new ImageDbHelper(getApplicationContext());
                // The photo is inserted whether or not a location was found.
                dbHelper.insertData(photoData);
            }
        }
    };

    private boolean isDeleteEvent(){
        ImageDbHelper dbHelper = new ImageDbHelper(this);

        // The loop returns at the first row whose file is missing, so at most one row is deleted
        // per call.
        for (PhotoData photoData : dbHelper.getPhotoDataList()){
            File photoFile = new File(photoData.getStorePath());
            if (!photoFile.exists()){
                dbHelper.delete(photoData);
                Logger.d(tag, "delete event : " + photoData.getStorePath());
                return true;
            }
        }

        return false;
    }

    private boolean isGrantedLocationPermission(){
        // Before Android M, permissions are granted at install time, so the check passes; from M
        // on, either fine or coarse location is enough.
        return  (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.d(tag, "onConnected : " + bundle);
        // While this flag is true, the observer may ask the fused provider for a last location.
        mGoogleSvcConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d(tag, "onConnectionSuspended : " + cause);
        // While suspended, new photos are still inserted but get no location filled in.
        mGoogleSvcConnected = false;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.d(tag, "onConnectionFailed : " + connectionResult);
        // A failed connection leaves the flag false, so photos without coordinates are stored
        // without them.
        mGoogleSvcConnected = false;
    }
}
