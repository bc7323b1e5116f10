package com.lantero.photomap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.lantero.photomap.view.map.MapActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mediastore.LegacyMediaProvider;

/** Photos on the legacy MediaStore stand-in, for the tests and the start. */
public final class TestPhotos {

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
    }

    /**
     * Writes a JPEG file under the app's files, unless one of that name is there already, and adds
     * it to the MediaStore; returns its path.
     */
    public static String addPhoto(Context context, String name, Double latitude, Double longitude,
                                  long dateTaken, int orientation) throws IOException {
        File photo = new File(context.getExternalFilesDir(null), name);
        if (!photo.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.LATITUDE, latitude);
        values.put(MediaStore.Images.Media.LONGITUDE, longitude);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return photo.getPath();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for IntroActivity to open MapActivity and returns the photo list it was handed. */
    public static ArrayList<PhotoData> mapActivityPhotos(Application app) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && new ComponentName(app, MapActivity.class).equals(next.getComponent())) {
                started.set(next);
            }
            return started.get() != null;
        }));
        return started.get().getParcelableArrayListExtra(IKeyParams.KEY_PHOTO_DATA_LIST);
    }
}
