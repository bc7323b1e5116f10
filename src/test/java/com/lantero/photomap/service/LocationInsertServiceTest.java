/*
 * Robolectric tests of LocationInsertService, which watches the MediaStore images URI and stores
 * newly added photos in the local database. The service is started before each test, and the local
 * addPhoto runs the main looper so the observer's callback has run before the database is read.
 * The tests cover the photo's own coordinates, the last known location as a fallback, deleted
 * files, and observer registration.
 */
package com.lantero.photomap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.lantero.photomap.PhotoData;
import com.lantero.photomap.TestPhotos;
import com.lantero.photomap.db.ImageDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationInsertServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can send another start command or destroy the service.
     */
    private ServiceController<LocationInsertService> service;

    @Before
    public void startService() {
        TestPhotos.registerMediaStore();
        // Calls create and then one start command with id 1, which registers the observer the
        // tests rely on.
        service = Robolectric.buildService(LocationInsertService.class).create().startCommand(0, 1);
    }

    private ArrayList<PhotoData> addPhoto(String name, Double latitude, Double longitude)
            throws Exception {
        TestPhotos.addPhoto(app, name, latitude, longitude, 1000L, 0);
        // Delivers the queued change notification from the insert on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return new ImageDbHelper(app).getPhotoDataList();
    }

    @Test
    public void newPhotoIsStoredWithItsOwnCoordinates() throws Exception {
        ArrayList<PhotoData> stored = addPhoto("a.jpg", 37.5, 127.25);
        assertEquals(1, stored.size());
        assertEquals("37.5", stored.get(0).getLatitude());
        assertEquals("127.25", stored.get(0).getLongitude());
        assertTrue(new File(stored.get(0).getThumbnailPath()).exists());
    }

    @Test
    public void photoWithoutCoordinatesTakesLastKnownLocationOnlyWithPermissionAndAFix()
            throws Exception {
        // Without location permission, the photo is stored with no coordinates.
        assertNull(addPhoto("no_permission.jpg", null, null).get(0).getLatitude());

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission alone is not enough: with no last known fix, the latitude stays null. Index 1
        // is used because rows accumulate across the calls.
        assertNull(addPhoto("no_fix.jpg", null, null).get(1).getLatitude());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(129.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // With permission and a GPS fix, the fix's coordinates replace the missing ones and are
        // stored as "35.5" and "129.25".
        PhotoData located = addPhoto("located.jpg", null, null).get(2);
        assertEquals("35.5", located.getLatitude());
        assertEquals("129.25", located.getLongitude());
    }

    @Test
    public void changeAfterAPhotoFileIsGoneDeletesItsRowAndStoresNothing() throws Exception {
        ArrayList<PhotoData> stored = addPhoto("a.jpg", 37.5, 127.0);
        // After a.jpg's file is deleted, the next change removes its row, and b.jpg is not stored
        // either, so the table is empty.
        assertTrue(new File(stored.get(0).getStorePath()).delete());
        assertTrue(addPhoto("b.jpg", 35.0, 129.0).isEmpty());

        assertTrue(new File(app.getExternalFilesDir(null), "b.jpg").delete());
        // A bare change notification after b.jpg's file is gone still leaves the database empty.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ImageDbHelper(app).getPhotoDataList().isEmpty());
    }

    @Test
    public void repeatedStartWatchesOnceAndDestroyStopsWatching() throws Exception {
        // A second start command, id 2, must not register a second observer on the images URI.
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(app.getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        service.destroy();
        // After destroy the observer is gone, so a new photo is not stored.
        assertTrue(addPhoto("a.jpg", 37.5, 127.0).isEmpty());
    }
}
