/*
 * Holds one photo's record and passes it between activities as a Parcelable. Coordinates and the
 * taken date stay as strings and are parsed only when needed: getLatLng for map positions,
 * getDateFormat for display and compareTo for sorting. writeToParcel and the Parcel constructor
 * must keep the same field order, five strings then the orientation int, because a Parcel is read
 * back by position.
 */
package com.lantero.photomap;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One photo: where it was taken, its file and thumbnail paths, the MediaStore DATE_TAKEN millis as
 * text and its orientation in degrees. Natural order is newest date first.
 */
public class PhotoData implements Parcelable, Comparable<PhotoData> {

    /**
     * Null when the photo has no location. Callers check it before calling getLatLng, because
     * Double.parseDouble throws on null.
     */
    private String latitude;
    private String longitude;
    private String storePath;
    private String thumbnailPath;
    private String date;
    private int orientation;

    public PhotoData(String latitude, String longitude, String storePath, String thumbnailPath,
                     String date, int orientation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.storePath = storePath;
        this.thumbnailPath = thumbnailPath;
        this.date = date;
        this.orientation = orientation;
    }

    /**
     * Java evaluates arguments left to right, so each read lands in the field that writeToParcel
     * wrote in the same position.
     */
    protected PhotoData(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt());
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStorePath() {
        return storePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDate() {
        return date;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Uses the default time zone, so date "1000" shows as 1970-01-01 00:00 only in UTC. A null or
     * non-numeric date throws NumberFormatException.
     */
    public String getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(date)));
    }

    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    @Override
    public int compareTo(PhotoData another) {
        // The operands are swapped so a later date sorts first. If this date is "1000" and
        // another's is "3000", the result is positive, so the 3000 photo goes ahead. Parsing as
        // long also keeps "999" before "1000", which comparing the strings would not.
        return Long.compare(Long.parseLong(another.date), Long.parseLong(date));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(storePath);
        dest.writeString(thumbnailPath);
        dest.writeString(date);
        dest.writeInt(orientation);
    }

    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
