package com.lantero.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import com.lantero.photomap.db.ImageDbHelper;
import com.lantero.photomap.service.LocationInsertService;
import com.lantero.photomap.view.map.MapActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest implements IKeyParams {

    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhotos.registerMediaStore();
    }

    /** Waits for IntroActivity to open MapActivity and returns the list it was handed. */
    private ArrayList<PhotoData> mapActivityPhotos() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(TestPhotos.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(MapActivity.class.getName())) {
                next = null;
            }
            if (next != null) started.set(next);
            return started.get() != null;
        }));
        return started.get().getParcelableArrayListExtra(KEY_PHOTO_DATA_LIST);
    }

    @Test
    public void startWithPermissionsLoadsGeotaggedPhotosIntoDbAndOpensMap() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        String old = TestPhotos.addPhoto(app, "old.jpg", 37.5, 127.0, 1000L, 0);
        TestPhotos.addPhoto(app, "nowhere.jpg", null, null, 2000L, 0);
        String latest = TestPhotos.addPhoto(app, "latest.jpg", 35.1, 129.0, 3000L, 90);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertTrue(((ProgressWheel) intro.findViewById(R.id.progress_wheel_intro)).isSpinning());
        assertEquals(LocationInsertService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ArrayList<PhotoData> photos = mapActivityPhotos();
        assertEquals(2, photos.size());
        assertEquals(latest, photos.get(0).getStorePath());
        assertEquals(old, photos.get(1).getStorePath());
        assertEquals("35.1", photos.get(0).getLatitude());
        assertEquals(90, photos.get(0).getOrientation());

        ArrayList<PhotoData> stored = new ImageDbHelper(app).getPhotoDataList();
        assertEquals(2, stored.size());
        for (PhotoData data : stored) {
            assertNotNull(data.getThumbnailPath());
            assertTrue(new java.io.File(data.getThumbnailPath()).exists());
        }
        assertTrue(intro.isFinishing());
    }
}
