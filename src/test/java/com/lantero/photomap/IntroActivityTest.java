/*
 * Robolectric tests of IntroActivity's start-up. They cover the permission request, the first scan
 * of the MediaStore into the local database, the seven-day rescan rule and ImageDbHelper's
 * handling of duplicate paths. Each test adds photos through TestPhotos and builds the activity.
 * It then reads the list handed to MapActivity through TestPhotos.mapActivityPhotos, which runs
 * the main looper until that activity is started.
 */
package com.lantero.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lantero.photomap.db.ImageDbHelper;
import com.lantero.photomap.service.LocationInsertService;
import com.lantero.photomap.utils.PreferenceManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest implements IKeyParams {

    /**
     * The three permissions IntroActivity requests. Tests either grant all of them or answer the
     * request with one result per entry.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The "media" provider must be registered before any photo is added, because addPhoto
        // inserts through the content resolver.
        TestPhotos.registerMediaStore();
    }

    @Test
    public void startWithPermissionsLoadsGeotaggedPhotosIntoDbAndOpensMap() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With invalid image data disallowed, decoding the three-byte broken.jpg fails, so that
        // photo ends up with no thumbnail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Written before addPhoto, so addPhoto finds the file and keeps these bytes instead of
        // writing a valid JPEG.
        Files.write(new File(app.getExternalFilesDir(null), "broken.jpg").toPath(), new byte[]{1, 2, 3});
        TestPhotos.addPhoto(app, "broken.jpg", 36.0, 128.0, 500L, 0);
        String old = TestPhotos.addPhoto(app, "old.jpg", 37.5, 127.0, 1000L, 0);
        TestPhotos.addPhoto(app, "nowhere.jpg", null, null, 2000L, 0);
        String latest = TestPhotos.addPhoto(app, "latest.jpg", 35.179554, 129.075642, 3000L, 90);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertFalse(intro.getSupportActionBar().isShowing());
        assertTrue(((ProgressWheel) intro.findViewById(R.id.progress_wheel_intro)).isSpinning());
        assertEquals(LocationInsertService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ArrayList<PhotoData> photos = TestPhotos.mapActivityPhotos(app);
        // nowhere.jpg has no coordinates and is left out. broken.jpg is still listed, so a failed
        // thumbnail does not drop a photo.
        assertEquals(3, photos.size());
        // Newest first: latest (3000) comes before old (1000), and broken.jpg (500) is last.
        assertEquals(latest, photos.get(0).getStorePath());
        assertEquals(old, photos.get(1).getStorePath());
        // Coordinates come back as the decimal strings of the doubles that were inserted.
        assertEquals("35.179554", photos.get(0).getLatitude());
        assertEquals("129.075642", photos.get(0).getLongitude());
        assertEquals(90, photos.get(0).getOrientation());

        // The database holds the same three rows in the same order. Only the two readable files
        // got a thumbnail file; broken.jpg, third, has none.
        ArrayList<PhotoData> stored = new ImageDbHelper(app).getPhotoDataList();
        assertEquals(3, stored.size());
        for (PhotoData data : stored.subList(0, 2)) {
            assertNotNull(data.getThumbnailPath());
            assertTrue(new File(data.getThumbnailPath()).exists());
        }
        assertNull(stored.get(2).getThumbnailPath());
        // IntroActivity finishes itself after opening the map.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void startWithoutPermissionsAsksAndLoadsOnlyOnceStorageIsGranted() throws Exception {
        TestPhotos.addPhoto(app, "a.jpg", 37.5, 127.0, 1000L, 0);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

        IntroActivity denying = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Without granted permissions, the activity asks for all three in one request.
        assertEquals(PERMISSIONS.length,
                shadowOf(denying).getLastRequestedPermission().requestedPermissions.length);
        // Request code 1000 with storage denied: no service starts and nothing is written, even
        // though both location permissions were granted.
        denying.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{denied, granted, granted});
        // Runs the main looper first, so any queued loading work would have happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(new ImageDbHelper(app).getPhotoDataList().isEmpty());

        IntroActivity granting = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Granting storage alone is enough: the service starts and the one photo reaches the map.
        granting.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{granted, denied, denied});
        assertNotNull(shadowOf(app).getNextStartedService());
        assertEquals(1, TestPhotos.mapActivityPhotos(app).size());
    }

    @Test
    public void secondStartWithinSevenDaysReadsLocalDbAndLaterOneScansAgain() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        TestPhotos.addPhoto(app, "a.jpg", 37.5, 127.0, 1000L, 0);
        // The first start scans the MediaStore and stores a.jpg.
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(1, TestPhotos.mapActivityPhotos(app).size());

        TestPhotos.addPhoto(app, "b.jpg", 35.1, 129.0, 2000L, 0);
        Robolectric.buildActivity(IntroActivity.class).setup();
        // b.jpg is in the MediaStore but is missing here, because a second start soon after reads
        // only the local database.
        assertEquals(1, TestPhotos.mapActivityPhotos(app).size());

        // Sets the stored load time back 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, past the
        // seven-day window. The next start therefore scans the MediaStore again and adds b.jpg.
        new PreferenceManager(app).setPreferenceLong(KEY_DB_LOAD_LEGACY_DATE,
                System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(2, TestPhotos.mapActivityPhotos(app).size());
        assertEquals(2, new ImageDbHelper(app).getPhotoDataList().size());
    }

    @Test
    public void insertDataSkipsKnownPathsAndFillsRowsWithoutLatitude() {
        ImageDbHelper helper = new ImageDbHelper(app);
        helper.insertData(new PhotoData("1.0", "2.0", "/a.jpg", "/t/a.jpg", "1000", 0));
        // Same store path as the first row, so it is skipped and the first coordinates stay.
        helper.insertData(new PhotoData("9.0", "9.0", "/a.jpg", "/t/a.jpg", "1000", 0));
        helper.insertData(new PhotoData(null, null, "/b.jpg", null, "2000", 0));
        // Same path as the row just above, but that row has no latitude, so this call fills it in
        // instead of being skipped. The result is two rows, with /b.jpg now at 3.0 and with its
        // thumbnail.
        helper.insertData(new PhotoData("3.0", "4.0", "/b.jpg", "/t/b.jpg", "2000", 90));

        ArrayList<PhotoData> stored = helper.getPhotoDataList();
        assertEquals(2, stored.size());
        assertEquals("1.0", stored.get(0).getLatitude());
        assertEquals("3.0", stored.get(1).getLatitude());
        assertEquals("/t/b.jpg", stored.get(1).getThumbnailPath());
    }
}
