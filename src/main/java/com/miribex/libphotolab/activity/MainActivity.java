/*
 * Shows the main layout and, on each tap of the go button, builds a new PhotoLabMainView and adds
 * it to the photolab container frame, so effect groups are only loaded after that tap.
 */
package com.miribex.libphotolab.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.libphotolab.R;

public class MainActivity extends AppCompatActivity {

    private FrameLayout ly_Photolab_container;
    private PhotoLabView mPhotoView;
    private PhotoLabMainView mPhotoMainView;
    private boolean isNetwork = true;
    private Bitmap bmp_main;


    private ImageView imgview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ly_Photolab_container = (FrameLayout)findViewById(R.id.ly_photolab_container);

        // Each tap adds another PhotoLabMainView on top of any earlier ones in the same frame, and
        // each new view loads its data again.
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoMainView = new PhotoLabMainView(MainActivity.this);
                ly_Photolab_container.addView(mPhotoMainView);
            }
        });

    }
}
