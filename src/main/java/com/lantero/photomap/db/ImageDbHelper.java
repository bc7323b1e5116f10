/*
 * Keeps photo records in a single SQLite table, one row per photo, with store path used as the
 * match key. Every public operation opens a new helper and writable database, does its work, and
 * closes it, and they all share the static mDB handle. insertData first looks for a duplicate by
 * reading the whole table through findDuplicate. If a duplicate is found, the new data is dropped,
 * unless the stored row has no latitude, in which case update rewrites it.
 */
package com.lantero.photomap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantero.photomap.IKeyParams;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.utils.Logger;

import java.util.ArrayList;

public class ImageDbHelper implements IKeyParams {

    /**
     * Coordinates and date are stored as TEXT. The table has no key or unique constraint, so only
     * insertData's duplicate check keeps store paths from repeating.
     */
    public static final String _CREATE = "create table " + ImageDbHelper._TABLE_NAME + "("
            + KEY_LATITUDE + " TEXT, "
            + KEY_LONGITUDE + " TEXT, "
            + KEY_STORE_PATH + " TEXT, "
            + KEY_THUMBNAIL_PATH + " TEXT, "
            + KEY_DATE + " TEXT, "
            + KEY_ORIENTATION + " INTEGER)";

    /**
     * Static, so it is shared by every instance. Each open() replaces it and close() closes
     * whichever database was opened last.
     */
    public static SQLiteDatabase mDB;
    private Context mContext = null;

    private static final String DATABASE_NAME = "insta_bookmark.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String _TABLE_NAME = "insta_bookmark";

    private DataBaseHelper mDbHelper;


    private String tag = ImageDbHelper.class.getSimpleName();

    public ImageDbHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new SQLiteOpenHelper on every call; the first getWritableDatabase creates the table
     * through onCreate.
     */
    private ImageDbHelper open() throws SQLiteException {
        mDbHelper = new DataBaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDbHelper.getWritableDatabase();
        return this;
    }

    private void close() {
        mDB.close();
    }

    
    public void insertData(PhotoData photoData){

        // findDuplicate reads the whole table each time, so inserting n new photos reads about n²/2
        // rows. For 1000 photos that is roughly 500,000 reads.
        PhotoData dbPhotoData = findDuplicate(photoData);
        if(dbPhotoData != null) {

            // A stored row with null latitude is overwritten with the new data. Any other
            // duplicate leaves the stored row unchanged and the new data is discarded.
            if(dbPhotoData.getLatitude() == null){
                //위도, 경도가 null 값일경우는 어쩔수 없이 update 해야한다.
                update(photoData);
            }

            return;
        }

        // Opened only after findDuplicate, because that call closes the database it opened.
        open();

        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE, photoData.getLatitude());
        values.put(KEY_LONGITUDE, photoData.getLongitude());
        values.put(KEY_STORE_PATH, photoData.getStorePath());
        values.put(KEY_THUMBNAIL_PATH, photoData.getThumbnailPath());
        values.put(KEY_DATE, photoData.getDate());
        values.put(KEY_ORIENTATION, photoData.getOrientation());
        long rowId = mDB.insert(_TABLE_NAME, null, values);

        Logger.d(tag, "Insert Rows : " + rowId + ", insert data : " + photoData.getStorePath());
        close();

    }

    /**
     * Matches rows by store path and rewrites all six columns; every row with that path is
     * changed.
     */
    public void update(PhotoData photoData){

        open();
        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE, photoData.getLatitude());
        values.put(KEY_LONGITUDE, photoData.getLongitude());
        values.put(KEY_STORE_PATH, photoData.getStorePath());
        values.put(KEY_THUMBNAIL_PATH, photoData.getThumbnailPath());
        values.put(KEY_DATE, photoData.getDate());
        values.put(KEY_ORIENTATION, photoData.getOrientation());

        int result = mDB.update(_TABLE_NAME, values, KEY_STORE_PATH + "=?", new String[]{photoData.getStorePath()});

        Logger.d(tag, result + " : update data : " + photoData.getStorePath());
        close();
    }

    /**
     * Removes every row whose store path equals the given photo's store path.
     */
    public void delete(PhotoData photoData){
        open();
        int rows = mDB.delete(_TABLE_NAME, KEY_STORE_PATH + "=?", new String[]{photoData.getStorePath()});
        Logger.d(tag, rows + " : delete : " + photoData.getStorePath());
        close();
    }


    /**
     * Returns the first stored row whose store path equals the given one, or null. The given
     * photo's store path must not be null, since equals is called on it. Each call opens and
     * closes the database through getPhotoDataList.
     */
    public PhotoData findDuplicate(PhotoData photoData){

        ArrayList<PhotoData> photoDataList = getPhotoDataList();
        for(PhotoData compare : photoDataList){
            if(photoData.getStorePath().equals(compare.getStorePath())){
                Logger.d(tag, "isDuplicate! : " + photoData.getStorePath());
                return compare;
            }
        }
        Logger.d(tag, "not Duplicate, return null");
        return null;
    }
    

    /**
     * Reads every row with no filter or ordering into a new list. An empty table gives an empty
     * list.
     */
    public ArrayList<PhotoData> getPhotoDataList(){

        open();

        ArrayList<PhotoData> photoDataList = new ArrayList<>();
        String latitude, longitude, storeImagePath, thumbnailImagePath, date;
        int orientation;
        Cursor cursor = mDB.query(_TABLE_NAME, null, null, null, null, null, null);

        while(cursor.moveToNext()){
            latitude = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE));
            longitude = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE));
            storeImagePath = cursor.getString(cursor.getColumnIndex(KEY_STORE_PATH));
            thumbnailImagePath = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_PATH));
            date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
            orientation = cursor.getInt(cursor.getColumnIndex(KEY_ORIENTATION));

            photoDataList.add(new PhotoData(latitude, longitude, storeImagePath,
                    thumbnailImagePath, date, orientation));
        }

        cursor.close();
        close();

        return photoDataList;
    }
    

    private class DataBaseHelper extends SQLiteOpenHelper{

        public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
            onCreate(db);
        }
    }
}
