/*
 * Video picker screen: a back view finishes it, and a chosen video opens VideoActivity with its
 * Uri in the "videoUri" extra. Unlike the photo selectors, it stays in the back stack after
 * launching.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.miribex.libsticker.R;
import com.miribex.libvideo.activity.LibVideoSelectorActivity;

public class PhotoVideoSelectorActivity extends LibVideoSelectorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void startVideoActivity(Uri videoUri) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("videoUri", videoUri);
        startActivity(intent);
    }


}
