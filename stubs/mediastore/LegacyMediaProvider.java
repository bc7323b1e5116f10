// Stand-in for the device's legacy media provider (the platform MediaStore, authority "media"),
// which Robolectric cannot serve with thumbnails. Register it with
// Robolectric.setupContentProvider(LegacyMediaProvider.class, "media"). Like the legacy media
// scanner, inserting a photo also writes its thumbnail, a scaled copy, and the thumbnail's row.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps image and thumbnail rows in an in-memory SQLite database, so they last only as long as
 * this provider object, unlike the platform provider, which keeps them across restarts.
 */
public class LegacyMediaProvider extends ContentProvider {

    private static final String IMAGES = "images";
    private static final String THUMBNAILS = "thumbnails";
    /** The longer side of a MINI_KIND thumbnail. */
    private static final int THUMBNAIL_SIZE = 512;

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("create table " + IMAGES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " datetaken INTEGER, latitude DOUBLE, longitude DOUBLE, orientation INTEGER)");
        mDb.execSQL("create table " + THUMBNAILS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " image_id INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return IMAGES;
        }
        if (uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
            return THUMBNAILS;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = mDb.query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Adds a row for a photo file that exists, and its thumbnail; other rows are refused. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File photo = new File(values.getAsString(MediaStore.Images.Media.DATA));
        if (!IMAGES.equals(table(uri)) || !photo.exists()) {
            return null;
        }
        long id = mDb.insert(IMAGES, null, values);
        writeThumbnail(id, photo);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private void writeThumbnail(long imageId, File photo) {
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f,
                (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File thumbnailFile = new File(photo.getParentFile(), ".thumbnails/" + imageId + ".jpg");
        thumbnailFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Thumbnails.IMAGE_ID, imageId);
        row.put(MediaStore.Images.Thumbnails.DATA, thumbnailFile.getPath());
        mDb.insert(THUMBNAILS, null, row);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is deleted and 0 is always returned, unlike the platform provider, which removes the
     * matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * No row is ever changed here, while the platform provider updates the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
