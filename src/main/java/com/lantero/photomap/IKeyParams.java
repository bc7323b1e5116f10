package com.lantero.photomap;

/**
 * Keys shared by intent extras, the SQLite columns in ImageDbHelper and preferences; renaming a
 * data key renames a table column.
 */
public interface IKeyParams {

    //BUNDLE DATA
    String KEY_PHOTO_DATA = "key_photo";
    String KEY_PHOTO_DATA_LIST = "key_photo_list";

    //DATA
    String KEY_LATITUDE = "latitude";
    String KEY_LONGITUDE = "longitude";
    String KEY_STORE_PATH = "store_path";
    String KEY_THUMBNAIL_PATH = "thumbnail_path";
    String KEY_DATE = "date";
    String KEY_ORIENTATION = "orientation";


    //SETTING VALUES
    String KEY_DB_LOAD_LEGACY = "load_legacy_db"; //기존 커버 이미지를 DB 에 로드했는가?
    String KEY_DB_DUPLICATE_COUNT = "duplicate_count"; //중복이 몇 번 일어났는가?
    String KEY_DB_LOAD_LEGACY_DATE = "load_legacy_date"; //마지막 로드 날짜.


}
