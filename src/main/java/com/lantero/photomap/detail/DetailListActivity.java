/*
 * Shows a dimmed grid of the photos passed in as a list extra, in three vertical staggered
 * columns, and opens DetailActivity for a photo when its card is tapped. The list is sorted once
 * in getPhotoData and then handed to the adapter. The click listener looks up photos by position
 * in that same list, so the cards and the lookups share one order.
 */
package com.lantero.photomap.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;

import com.lantero.photomap.IKeyParams;
import com.lantero.photomap.PhotoData;
import com.lantero.photomap.R;
import com.lantero.photomap.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class DetailListActivity extends Activity implements IKeyParams {

    private String tag = "DetailListActivity";

    private boolean mAnimating = false;

    //intent extra
    private ArrayList<PhotoData> mPhotoDataList;

    //View
    private RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dim background
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_detail_list);

        getPhotoData();
        registerWidget();
    }

    private void getPhotoData(){
        Bundle b = getIntent().getExtras();
        mPhotoDataList = b.getParcelableArrayList(KEY_PHOTO_DATA_LIST);
        // The list is sorted by PhotoData's natural ordering; the adapter and the click lookup
        // both rely on this order.
        Collections.sort(mPhotoDataList);
    }

    private void registerWidget(){
        mRecyclerView = findViewById(R.id.detail_list_recyclerview);
        // Three columns stacked vertically, so cells of different heights fill each column
        // independently.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        //set fixed size before call setAdapter
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The adapter gets the same list object as mPhotoDataList, so an adapter position is also
        // an index into this list.
        RecyclerImageItemAdapter itemAdapter = new RecyclerImageItemAdapter(this, mPhotoDataList, mCardClickListener);
        mRecyclerView.setAdapter(itemAdapter);
    }

    /**
     * This is a field initializer, so the listener exists before onCreate passes it to the
     * adapter, which attaches it to every card.
     */
    private final View.OnClickListener mCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped card's layout position is its index in the sorted list; for example, the
            // third card gives 2.
            int position = mRecyclerView.getChildLayoutPosition(v);
            Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
            intent.putExtra(KEY_PHOTO_DATA, mPhotoDataList.get(position));
            startActivity(intent);
            Logger.d(tag, "cardClick : " + position);
        }
    };

}
