package com.lantero.photomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lantero.photomap.view.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The start (README): runs the app from IntroActivity on a few supplied photos, with Robolectric
 * as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMapStart implements IKeyParams {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestPhotos.registerMediaStore();
        TestPhotos.addPhoto(app, "seoul.jpg", 37.5665, 126.978, 1500000000000L, 0);
        TestPhotos.addPhoto(app, "busan.jpg", 35.1796, 129.0756, 1510000000000L, 90);
        TestPhotos.addPhoto(app, "no_location.jpg", null, null, 1520000000000L, 0);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        Robolectric.buildActivity(IntroActivity.class).setup();
        System.out.println("IntroActivity started");
        Intent[] map = new Intent[1];
        TestPhotos.waitFor(() -> (map[0] = shadowOf(app).getNextStartedActivity()) != null
                && new ComponentName(app, MapActivity.class).equals(map[0].getComponent()));
        ArrayList<PhotoData> photos = map[0].getParcelableArrayListExtra(KEY_PHOTO_DATA_LIST);
        System.out.println("MapActivity started with " + photos.size() + " photos:");
        for (PhotoData photo : photos) {
            System.out.println("  " + photo.getStorePath() + " at " + photo.getLatLng()
                    + ", taken " + photo.getDateFormat());
        }
    }
}
