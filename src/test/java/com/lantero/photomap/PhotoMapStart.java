/*
 * Runs the app as a JUnit test. It registers the MediaStore provider, adds three photos (one
 * without coordinates) and grants the permissions IntroActivity asks for. It then starts
 * IntroActivity and prints the photo list that reaches MapActivity.
 */
package com.lantero.photomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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
public class PhotoMapStart {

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
        // Blocks until MapActivity is started. The list is newest first and leaves out
        // no_location.jpg, so busan prints before seoul.
        ArrayList<PhotoData> photos = TestPhotos.mapActivityPhotos(app);
        System.out.println("MapActivity started with " + photos.size() + " photos:");
        for (PhotoData photo : photos) {
            // getLatLng prints through LatLng's toString. getDateFormat uses the host's default
            // time zone, so the printed times depend on the machine.
            System.out.println("  " + photo.getStorePath() + " at " + photo.getLatLng()
                    + ", taken " + photo.getDateFormat());
        }
    }
}
