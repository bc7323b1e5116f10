/*
 * Binds a list of PhotoData to square image cells in a RecyclerView, each a third of the screen
 * width on a side. Each cell is inflated with the click listener the owner supplied, so the owner
 * works out which item was tapped. Binding loads the thumbnail, or the full file if there is no
 * thumbnail, through Glide with a RotateTransformation built from the photo's orientation.
 */
package com.lantero.photomap.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.R;

import java.util.ArrayList;

public class RecyclerImageItemAdapter extends RecyclerView.Adapter<RecyclerImageItemAdapter.ItemHolder> {

    private String tag = "ItemAdatper";

    private Context mContext;
    private View.OnClickListener mCardClickListener;

    private ArrayList<PhotoData> mPhotoDataList;

    public RecyclerImageItemAdapter(Context context, ArrayList<PhotoData> photoDataList,
                                    View.OnClickListener cardClickListener){
        this.mContext = context;
        this.mPhotoDataList = photoDataList;
        this.mCardClickListener = cardClickListener;
    }

    /**
     * This swaps the backing list without any notify call, so the caller has to tell the adapter
     * the data changed.
     */
    public void setItemList(ArrayList<PhotoData> photoDataList){
        this.mPhotoDataList = photoDataList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_image, parent, false);
        item.setOnClickListener(mCardClickListener);
        ItemHolder itemHolder = new ItemHolder(item);
        // The size is set once when the holder is created, not on each bind, because every cell
        // has the same size.
        setImageViewSize(itemHolder.mImageView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        PhotoData data = mPhotoDataList.get(position);
        String picPath = data.getThumbnailPath();
        // When there is no thumbnail path, the full stored image is loaded instead.
        if (picPath == null){
            picPath = data.getStorePath();
        }
        Glide.with(mContext)
                .load(picPath)
                .transform(new RotateTransformation(mContext, data.getOrientation())).
                into(holder.mImageView);
        // The scale type is set again on every bind, so a recycled view always crops to fill its
        // square.
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        return mPhotoDataList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_image);
        }
    }

    private void setImageViewSize(ImageView imageView){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int devWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Integer division gives each side a third of the screen width, matching three grid
        // columns; a 1080 px screen gives 360 by 360, and 1081 px also gives 360.
        params.width = devWidth/3;
        params.height = devWidth/3;
        imageView.setLayoutParams(params);
    }
}
