/*
 * Shows a spinning intro screen while it makes sure storage and location permissions are granted,
 * then loads the photo list and opens the map. Once permissions are present, either at start or
 * after the request result, an ImageLoaderTask runs alongside LocationInsertService. Depending on
 * isLoadLegacyDb, the task either reads the app's local photo table or scans the device's media
 * store and copies its photos that have a latitude into that table. When loading ends, the map
 * screen is started with the list, no sooner than three seconds after loading began, and this
 * activity finishes.
 */
package com.lantero.photomap;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.lantero.photomap.db.ImageDbHelper;
import com.lantero.photomap.db.ImageLoader;
import com.lantero.photomap.service.LocationInsertService;
import com.lantero.photomap.utils.Logger;
import com.lantero.photomap.utils.PreferenceManager;
import com.lantero.photomap.view.map.MapActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IKeyParams so the preference and extra keys can be used without qualification.
 */
public class IntroActivity extends AppCompatActivity implements IKeyParams{

    private String tag = IntroActivity.class.getSimpleName();

    /**
     * Request code for the single request that asks for storage and both location permissions
     * together.
     */
    private final int REQUEST_PERMISSION_STORAGE = 1000;
    private final int REQUEST_PERMISSION_LOCATION = 1001;

    /**
     * Milliseconds per second; the intro stays up for at least TIME_SEC * 3 = 3000 ms.
     */
    private static final int TIME_SEC = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        setContentView(R.layout.activity_intro);
        registerWidget();
        // Runs after the layout is set, so the progress wheel is already spinning while
        // permissions are checked and photos load.
        checkPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }



    private void registerWidget(){
        ProgressWheel progressWheel = findViewById(R.id.progress_wheel_intro);
        progressWheel.spin();
    }


    /**
     * Permission 을 체크합니다.
     */
    private void checkPermission() {
        // Marshmallow+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Logger.d(tag, "OS is over M, will check permission");

            // Both checks always run because & does not short-circuit; location counts as granted
            // only when coarse and fine are both granted.
            boolean isGrantedStorage = checkPermissionStorage();
            boolean isGrantedLocation = checkPermissionLocation();

            if(isGrantedStorage & isGrantedLocation){
                Logger.d(tag, "already granted permission!");
                startImageLoaderTask();
                startService();

            }
            else {

                Logger.d(tag, "permission denied!");
                // If either group is missing, all three permissions are requested in one dialog,
                // and loading waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_STORAGE);
            }

        } else {
            // Pre-Marshmallow

            startImageLoaderTask();
            // Before M, permissions are granted at install time, so the loader and the service
            // start at once.
            startService();

        }

    }


    private boolean checkPermissionStorage(){
        int permissionCheckRead = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheckRead == PackageManager.PERMISSION_GRANTED;
    }
    
    private boolean checkPermissionLocation(){
        int permissionCheckCoarse = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckFine = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        return (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) &
                (permissionCheckFine == PackageManager.PERMISSION_GRANTED);
    }
    
    private void startService(){
        Intent sIntent = new Intent(this, LocationInsertService.class);
        startService(sIntent);
    }


    /**
     * 레거시 이미지 콘텐츠 프로바이더를 통해 로컬 DB에 추가하는 AsyncTask를 시작합니다.
     */
    private void startImageLoaderTask(){
        Logger.d(tag, "startImageLoaderTask");
        ImageLoaderTask task = new ImageLoaderTask();
        task.execute(1);
    }


    /**
     * Returns true when the stored table should be reused instead of rescanning the media store.
     * If more than 7 days have passed since the saved load date, it saves the current time as the
     * new date and returns false, which forces a rescan. For example, with a last load on day 0, a
     * check on day 8 is after day 7 and returns false, while a check on day 3 returns the saved
     * flag. Because every due check rewrites the date, a new 7-day window starts there.
     */
    private boolean isLoadLegacyDb(){
        //설정값 가져오기
        PreferenceManager preference = new PreferenceManager(this);
        boolean isLoad = preference.getPreferenceBoolean(KEY_DB_LOAD_LEGACY);

        //마지막 로드일로부터 7일이 지났다면 다시 로드합니다.

        Calendar calendar = new GregorianCalendar();
        long time = preference.getPreferenceLong(KEY_DB_LOAD_LEGACY_DATE);
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, 7);
        Logger.d(tag, "set calendar : " + calendar);


        if(Calendar.getInstance().after(calendar)){
            //오늘 로드
            preference.setPreferenceLong(KEY_DB_LOAD_LEGACY_DATE,
                    System.currentTimeMillis());

            isLoad = false;

        } else Logger.d(tag, "isLoadLegacyDb load : " + isLoad);

        return isLoad;
    }


    /**
     * One helper serves the whole list. insertData skips store paths that are already stored,
     * except to refresh rows whose latitude is null, so repeated rescans do not add duplicate
     * rows.
     */
    private void insertLegacyImageData(ArrayList<PhotoData > photoDataList){
        ImageDbHelper helper = new ImageDbHelper(this);
        for(PhotoData data : photoDataList){
            helper.insertData(data);
        }
        Logger.d(tag, "Insert legacy data complete");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {


            case REQUEST_PERMISSION_STORAGE:
                Logger.d(tag, Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));


                // Only the first result, storage, decides whether loading starts; the location
                // results do not stop the loader or the service.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImageLoaderTask();
                    startService();

                } else {
                    Logger.d(tag, "Not granted Permission");
                }
                break;

        }


    }


    /**
     * Loads the list off the main thread. mPhotoDataList is written in doInBackground and read in
     * startMapActivity, which AsyncTask orders after the background work.
     */
    private class ImageLoaderTask extends AsyncTask<Integer, Integer, Integer>{

        long mImageLoadStartTime = 0L;
        ArrayList<PhotoData> mPhotoDataList;
        Timer mTimer;

        //TIME OVER 일 경우 .... startMapActivity 호출.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {

                //맵 액티비티를 시작.
                startMapActivity();
                // The timer has run its only task, so its thread ends here.
                mTimer.cancel();
            }
        };


        @Override
        protected void onPostExecute(Integer integer) {

            Logger.d(tag, "ImageLoaderTask onPostExecute");

            super.onPostExecute(integer);

            // Measured from the moment doInBackground started, so it covers the whole load.
            long spendTime = (System.currentTimeMillis() - mImageLoadStartTime);

            Logger.d(tag, "spendTime : " + spendTime);




            // Keeps the intro visible for at least 3 s. For example, a load of 1200 ms schedules
            // the map after 3000 − 1200 = 1800 ms, and a load of 3500 ms starts it at once. A load
            // of exactly 3000 ms takes the timer path with a delay of 0.
            if(spendTime > TIME_SEC * 3){
                Logger.d(tag, "excess 3 sec");
                startMapActivity();
            } else {
                Logger.d(tag, "TimerTask delay : " + (TIME_SEC * 3 - spendTime));
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, (TIME_SEC * 3 - spendTime));
            }

        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            Logger.d(tag, "ImageLoaderTask doInBackground");

            mImageLoadStartTime = System.currentTimeMillis();

            // True means the rescan is not due, so the rows already in the local table are used.
            if(isLoadLegacyDb()){
                ImageDbHelper helper = new ImageDbHelper(getApplicationContext());
                mPhotoDataList =  helper.getPhotoDataList();
                Logger.d(tag, mPhotoDataList.size() + " images Load Local DB complete!");


            }else {
                ImageLoader imageLoader = new ImageLoader();
                mPhotoDataList = imageLoader.getAllPhotoList(getApplicationContext());
                // The photos are inserted before the flag is set, so the flag is written only
                // after every photo has gone through insertData.
                insertLegacyImageData(mPhotoDataList);

                //레거시 로드 완료 여부를 저장합니다.
                PreferenceManager preference = new PreferenceManager(getApplicationContext());
                preference.setPreferenceBoolean(KEY_DB_LOAD_LEGACY, true);
                Logger.d(tag, "Load Legacy DB complete!");


            }

            return null;
        }

        private void startMapActivity(){

            Intent sIntent = new Intent(getApplicationContext(), MapActivity.class);
            // Passes the list to the map screen under KEY_PHOTO_DATA_LIST; this call requires
            // PhotoData to be Parcelable.
            sIntent.putParcelableArrayListExtra(KEY_PHOTO_DATA_LIST, mPhotoDataList);
            startActivity(sIntent);
            // Finishing removes the intro from the back stack, so Back from the map does not
            // return here.
            finish();
        }
    }
}
