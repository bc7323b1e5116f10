/*
 * Reads photos from the device's external media store, newest _ID first, and turns each row into a
 * PhotoData with coordinates as strings and a thumbnail file path. getAllPhotoList keeps only rows
 * that have a latitude. getLastTakenPhoto looks only at the first row and returns it if its file
 * exists. Both rely on getImageCursor for the query and column set, and on uriToThumbnail, which
 * asks the system to generate a thumbnail when none is recorded yet.
 */
package com.lantero.photomap.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantero.photomap.PhotoData;

import java.io.File;
import java.util.ArrayList;

public class ImageLoader {




    public ImageLoader(){
    }

    public ArrayList<PhotoData> getAllPhotoList(Context context){
        ArrayList<PhotoData> result = new ArrayList<>();
        String date, latitude, longitude, path, thumbnailPath, id;
        int orientation;
        int dateColumn, latiColumn, longiColumn, dataColumn, idColumn, orientationColumn;
        Cursor cur = getImageCursor(context);

        // An empty result gives an empty list.
        if (cur.moveToFirst()) {
            // Column indexes are resolved once and reused for every row.
            dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            latiColumn = cur.getColumnIndex(MediaStore.Images.Media.LATITUDE);
            longiColumn = cur.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
            dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
            orientationColumn = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            Uri thumbnailUri;

            do {
                date = cur.getString(dateColumn);
                latitude = getCoordinate(cur, latiColumn);
                longitude = getCoordinate(cur, longiColumn);
                path = cur.getString(dataColumn);
                id = cur.getString(idColumn);
                orientation = cur.getInt(orientationColumn);

                // Only latitude is checked. A photo without one is skipped and gets no thumbnail
                // lookup.
                if (latitude != null) {
                    thumbnailUri = uriToThumbnail(id, context);
                    // The thumbnail uri is parsed from a plain file path, so getPath gives that
                    // path back unchanged.
                    thumbnailPath = thumbnailUri == null ? null : thumbnailUri.getPath();
                    result.add(new PhotoData(latitude, longitude, path, thumbnailPath, date, orientation));

                }
            } while (cur.moveToNext());
        }

        cur.close();
        return result;
    }

    /**
     * Looks only at the first row, the highest _ID. If that file no longer exists, it returns null
     * without trying other rows. Unlike getAllPhotoList, it keeps rows whose coordinates are null.
     */
    public PhotoData getLastTakenPhoto(Context context){

        int dateColumn, latiColumn, longiColumn, dataColumn, idColumn, orientationColumn;
        Cursor cur = getImageCursor(context);

        if (cur.moveToFirst()) {
            dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            latiColumn = cur.getColumnIndex(MediaStore.Images.Media.LATITUDE);
            longiColumn = cur.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
            dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
            orientationColumn = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

            String path = cur.getString(dataColumn);
            File file = new File(path);

            if(file.exists()){
                String date = cur.getString(dateColumn);
                String latitude = getCoordinate(cur, latiColumn);
                String longitude = getCoordinate(cur, longiColumn);
                String id = cur.getString(idColumn);
                int orientation = cur.getInt(orientationColumn);

                Uri thumbnailUri = uriToThumbnail(id, context);
                String thumbnailPath = thumbnailUri == null ? null : thumbnailUri.getPath();

                // Closed here on the success path; every other path closes the cursor below.
                cur.close();
                return new PhotoData(latitude, longitude, path, thumbnailPath, date, orientation);

            }
        }
        cur.close();
        return null;
    }

    // getString would format the DOUBLE column with only 6 significant digits, so the value is read
    // as a double; a photo without coordinates gives null.
    private String getCoordinate(Cursor cur, int column){
        return cur.isNull(column) ? null : String.valueOf(cur.getDouble(column));
    }

    //이미지커서를 가져옴
    private Cursor getImageCursor(Context context){
        // Only these six columns are fetched. Sorting by _ID descending puts the highest id first,
        // and getLastTakenPhoto relies on that.
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION,
        };

        return context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        MediaStore.Images.Media._ID + " DESC");
    }

    // Uri 타입(imageId)의 이미지 파일 Id를 넣어서, 해당 uri 의 썸네일 경로를 리턴한다.
    private Uri uriToThumbnail(String imageId, Context context) {
        Uri uri = null;

        String[] projection = { MediaStore.Images.Thumbnails.DATA };
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[] {imageId},
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String thumbnailPath = cursor.getString(columnIndex);
                cursor.close();
                uri = Uri.parse(thumbnailPath);
            } else {
                // 썸네일이 없으면 생성한 뒤 다시 조회한다.
                Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                        contentResolver,
                        Long.parseLong(imageId),
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                cursor.close();
                // A file the system cannot make a thumbnail for keeps a null uri.
                if (thumbnail != null) {
                    uri = uriToThumbnail(imageId, context);
                }
            }
        }
        return uri;
    }


}
