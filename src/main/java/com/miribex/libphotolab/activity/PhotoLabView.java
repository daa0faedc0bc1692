/*
 * Shows one effect group as a two-column grid and opens the photo selector when an item is tapped.
 * The Intent targets the class from ActivityNetUtils.getPhotoSelectorActivity(). It carries the
 * item path, whether the item is an asset, the tapped position and the group's effect type.
 * PhotoSelectorActivity uses the effect type to pick an editor.
 */
package com.miribex.libphotolab.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.adapter.PhotoLabRecycleAdapter;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;

import org.cyvirix.lib.resource.WBRes;

public class PhotoLabView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private PhotoLabRecycleAdapter adapter;
    private OnlineEffectGroup group;

    /**
     * These two constructors leave group null; only the constructor taking a group passes one to
     * the adapter.
     */
    public PhotoLabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public PhotoLabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PhotoLabView(Context context, OnlineEffectGroup group) {
        super(context);
        this.context = context;
        this.group = group;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_photolab_viewpager_itemview, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_mainview);
        // The adapter is created after the layout manager and animator are set, and every
        // constructor reaches here, so adapter is never null after construction.
        recyclerView.setItemAnimator( new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new PhotoLabRecycleAdapter(context, group);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new PhotoLabRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int pos, final OnlineEffectItem item) {
                Intent intent = new Intent(context, ActivityNetUtils.getPhotoSelectorActivity());
                Bundle mBundle = new Bundle();
                // Only items stored in assets (LocationType.ASSERT) count as local; every other
                // location type is sent as an online resource.
                if(item.getContentLocationType()== WBRes.LocationType.ASSERT){
                    mBundle.putBoolean("isOnlineRes",false);
                }else{
                    mBundle.putBoolean("isOnlineRes",true);
                }
                mBundle.putString("filepath",item.getPath());
                // modename carries the grid position of the tapped item, and effecttype is the key
                // PhotoSelectorActivity switches on.
                mBundle.putInt("modename",pos);
                mBundle.putInt("effecttype", group.getEffectType());
                intent.putExtras(mBundle);
                context.startActivity(intent);

            }
        });


    }

    /**
     * Redraws every cell from the adapter; call it after the group's items change.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
