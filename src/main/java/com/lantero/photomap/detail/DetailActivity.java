/*
 * Shows one photo in a dimmed window with pinch zoom, and under it a caption with the photo's date
 * and a place name looked up from its coordinates. onCreate dims the window and inflates the
 * layout, then reads the PhotoData extra and wires the views. registerWidget and getAddress both
 * read mPhotoData, so getPhotoData has to run before them.
 */
package com.lantero.photomap.detail;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantero.photomap.IKeyParams;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.R;
import com.lantero.photomap.utils.ImageUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DetailActivity extends Activity implements IKeyParams {

    private String      tag = "DetailActivity";

    //intent extra
    private PhotoData mPhotoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dim background
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND makes the window manager darken whatever lies behind this window, and
        // dimAmount sets how much on a 0 to 1 scale.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_detail);

        // Order matters here: registerWidget dereferences mPhotoData, so the extra must be read
        // first.
        getPhotoData();
        registerWidget();
    }

    private void getPhotoData(){
        // Without the KEY_PHOTO_DATA extra mPhotoData stays null.
        mPhotoData = getIntent().getParcelableExtra(KEY_PHOTO_DATA);
    }

    private void registerWidget(){
        PhotoView detail = findViewById(R.id.detail_photo);
        TextView detailText = findViewById(R.id.detail_text);
        //set image size
        ImageUtils imageUtils = new ImageUtils();
        // The view is sized before Glide loads into it, so the load targets the final dimensions.
        imageUtils.setImageViewSize(this, detail);
        //load image with Glide library.
        Glide.with(this).load(mPhotoData.getStorePath()).into(detail);
        // The caption is built with a synchronous Geocoder lookup, so the text is ready before the
        // attacher is set up.
        detailText.setText(getAddress());
        //Use photo view to Zooming
        PhotoViewAttacher attacher = new PhotoViewAttacher(detail);
        // The attacher controls scaling once it is attached, so the scale type is set on it and
        // then applied with update().
        attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        attacher.update();
    }

    private String getAddress(){
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mPhotoData.getDateFormat());
        stringBuffer.append("\r\n");
        stringBuffer.append("Photo taken location : ");
        try {
            // At most one result is requested, so only index 0 is ever read below.
            List<Address> addressList = geocoder.getFromLocation(
                    mPhotoData.getLatLng().latitude, mPhotoData.getLatLng().longitude, 1);

            // With no match, the caption ends at the "Photo taken location : " label with no place
            // name.
            if (addressList == null || addressList.isEmpty()){
                return stringBuffer.toString();
            }

            stringBuffer.append(addressList.get(0).getAdminArea());
            stringBuffer.append(" ");
            stringBuffer.append(addressList.get(0).getLocality());
            stringBuffer.append(" ");
            // The feature name is optional, so it is appended only when present.
            if (addressList.get(0).getFeatureName() != null){
                stringBuffer.append(addressList.get(0).getFeatureName());
            }
        } catch (IOException e) {
            // On an I/O failure the text built so far is still returned, which may be the date and
            // label with part of an address.
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
