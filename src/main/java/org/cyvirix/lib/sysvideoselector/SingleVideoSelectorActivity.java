/*
 * Shows the device's videos as a single-select grid and hands the result to a subclass, which is
 * why the class is abstract. init() flattens every bucket from VideoDataLoader into one list and
 * gives it to a VideoGridFragment in the video_sel_container slot. A tap in that grid comes back
 * through photoItemSelected, which calls the pictureSelected hooks. The camera and gallery buttons
 * start other activities with request codes 2 and 1, and onActivityResult routes their results to
 * the abstract finish or exception callbacks. VideoResourceManager is loaded in init and released
 * in both onStop and onDestroy.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.io.IntentUriResolver;
import org.cyvirix.lib.video.data.VideoBucketData;
import org.cyvirix.lib.video.data.VideoDataLoader;
import org.cyvirix.lib.video.data.VideoItem;
import org.cyvirix.lib.video.data.VideoResourceManager;
import org.cyvirix.lib.video.view.VideoChooseBarView;
import org.cyvirix.lib.video.view.VideoFolderAdapter;

/**
 * Subclasses must implement the four abstract result callbacks, and may override the three
 * pictureSelected hooks that a grid tap triggers.
 */
public abstract class SingleVideoSelectorActivity extends FragmentActivityTemplate implements VideoGridFragment.PhotoSelectedListener {
    /**
     * Request code for the video-capture intent; it must match the startActivityForResult call in
     * onCameraClick and case 2 in onActivityResult.
     */
    public static final int CAMERA_WITH_DATA = 2;
    /**
     * Request code for the gallery pick intent; it must match GalleryClickListener and case 1 in
     * onActivityResult.
     */
    public static final int SIZE_PICK_IMAGE = 1;
    VideoFolderAdapter adapter;
    public ImageView btn_camera;
    public ImageView btn_gallery;
    VideoChooseBarView chooseBarView;
    VideoGridFragment gridFragement = null;
    GridView mGridView;
    ListView mListView;
    TextView tx_title;

    /**
     * Binds the views, wires the two buttons and fills the grid; when the loader returns null, the
     * grid is left with no data.
     */
    private void init() {
        VideoResourceManager.load();
        if (this.mListView != null) {
            this.mListView.removeAllViewsInLayout();
        }
        this.mListView = null;
        this.mGridView = (GridView) findViewById(R.id.video_sel_gridView);
        this.mListView = (ListView) findViewById(R.id.video_sel_listView1);
        this.tx_title = (TextView) findViewById(R.id.video_sel_tx_title);
        this.btn_camera = (ImageView) findViewById(R.id.video_sel_single_selector_camera);
        this.btn_camera.setOnClickListener(new CameraClickListener());
        this.btn_gallery = (ImageView) findViewById(R.id.video_sel_single_selector_gallery);
        this.btn_gallery.setOnClickListener(new GalleryClickListener());
        VideoBucketData sysPhotoBucketData = new VideoDataLoader().load(this);
        if (sysPhotoBucketData != null) {
            List<List<VideoItem>> groups = sysPhotoBucketData.getBuckets();
            List<VideoItem> items = new ArrayList<>();
            // Merges all buckets into one list in bucket order, so buckets [[a,b],[c]] give
            // [a,b,c] in a single grid.
            for (int index = 0; index < groups.size(); index++) {
                items.addAll(groups.get(index));
            }
            if (this.gridFragement == null) {
                // After the activity is recreated, the fragment manager may already hold the grid
                // fragment; reusing it avoids adding a second one to the container.
                android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.video_sel_container);
                boolean isRestored = restored instanceof VideoGridFragment;
                this.gridFragement = isRestored ? (VideoGridFragment) restored : new VideoGridFragment();
                this.gridFragement.setSingleSelector(true);
                this.gridFragement.setContext(this);
                this.gridFragement.setOnPhotoItemSelected(this);
                this.gridFragement.setDisplayData(items, false);
                if (!isRestored) {
                    // Only a new fragment is added; a restored one is already attached. Allowing
                    // state loss lets the commit go through even if state has been saved.
                    getSupportFragmentManager().beginTransaction().add(R.id.video_sel_container, this.gridFragement).commitAllowingStateLoss();
                }
            } else if (this.gridFragement != null) {
                this.gridFragement.clearBitmapMemory();
                this.gridFragement.setContext(this);
                this.gridFragement.setDisplayData(items, true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(this.gridFragement);
                transaction.commit();
            }
        }
    }

    /**
     * Switches to the folder view: it fills the bucket list, shows it with the "select doc" title,
     * and hides the grid. A null result only dismisses the dialog and shows a toast.
     */
    private void onScanFinish(VideoBucketData bucketData) {
        if (bucketData != null) {
            dismissProcessDialog();
            int size = bucketData.getBuckets().size();
            this.adapter = new VideoFolderAdapter(this);
            if (this.mListView != null) {
                this.adapter.setListView(this.mListView);
                this.adapter.setData(bucketData);
                this.mListView.setVisibility(View.VISIBLE);
                this.mListView.setAdapter(this.adapter);
                findViewById(R.id.video_sel_container).setVisibility(View.VISIBLE);
                this.tx_title.setText(getResources().getString(R.string.video_select_pic_doc));
                findViewById(R.id.video_sel_selectDoc).setVisibility(View.INVISIBLE);
                // Hides the grid only if it is visible, and frees its bitmaps first so that hidden
                // thumbnails do not hold memory.
                if (this.gridFragement != null && !this.gridFragement.isHidden()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    this.gridFragement.clearBitmapMemory();
                    transaction.hide(this.gridFragement);
                    transaction.commit();
                }
                showListAnimation();
                return;
            }
            return;
        }
        dismissProcessDialog();
        Toast.makeText(this, "No picture!", 1).show();
    }

    /**
     * Plays the appear animation on the folder list; the listener's callbacks do nothing.
     */
    private void showListAnimation() {
        Animation appear = AnimationUtils.loadAnimation(this, R.anim.video_appear);
        this.mListView.startAnimation(appear);
        appear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Multiplies by display density, then adds 0.5 and truncates to round; at density 2.0, 10.3dp
     * gives 20.6 + 0.5 = 21.1, so the result is 21.
     */
    public int dip2px(Context context, float dpValue) {
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    public Context getMyContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) is handled; a cancelled or failed result is ignored without any
        // callback.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    // A pick result normally carries its Uri in getData(); when it does not, the
                    // Uri is recovered from the extras through IntentUriResolver.
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = IntentUriResolver.resolve(data);
                    }
                    if (uri != null) {
                        onSelectPictureFinish(uri);
                        return;
                    } else {
                        onSelectPictureException(getResources().getString(R.string.video_take_pic_fail));
                        return;
                    }
                case 2:
                    // Checks first for the temp file that onCameraClick asked the recorder to
                    // write, then falls back to a Uri in the result extras, and reports an error
                    // only if neither is present.
                    File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/video_tmp.mp4");
                    Uri uri2 = file2.exists() ? Uri.fromFile(file2) : null;
                    if (uri2 != null) {
                        onCameraTakePictureFinish(uri2);
                        return;
                    } else if (data != null && data.getExtras() != null) {
                        onCameraTakePictureFinish(IntentUriResolver.resolve(data));
                        return;
                    } else {
                        onCameraTakePictureException(getResources().getString(R.string.video_pic_not_exist));
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Does nothing unless external storage is mounted. It prepares the .tmpb folder and asks the
     * capture activity to write the recording to video_tmp.mp4 there.
     */
    public void onCameraClick() {
        String status = Environment.getExternalStorageState();
        if ("mounted".equals(status)) {
            File parentFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            File tmp_photo_file = new File(parentFile, "video_tmp.mp4");
            // A leftover file is deleted because onActivityResult treats the file's existence as
            // proof of a new recording.
            if (tmp_photo_file.exists()) {
                try {
                    tmp_photo_file.delete();
                } catch (Exception e) {
                }
            }
            Uri img_uri = Uri.fromFile(tmp_photo_file);
            try {
                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                // "output" is the MediaStore.EXTRA_OUTPUT key that tells the capture app where to
                // save the video.
                intent.putExtra("output", img_uri);
                // A failure to launch the capture app, such as when none is installed, goes to
                // onCameraTakePictureException instead of crashing.
                startActivityForResult(intent, 2);
            } catch (Exception e2) {
                onCameraTakePictureException(e2.toString());
            }
        }
    }

    public abstract void onCameraTakePictureException(String str);

    public abstract void onCameraTakePictureFinish(Uri uri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. Both must be set
        // before setContentView, so init() comes last.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.video_activity_ps_single_selector);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases shared resources and disposes of the grid adapter before the view references
        // are dropped, so nothing keeps bitmaps after the activity is gone.
        VideoResourceManager.release();
        if (this.gridFragement != null) {
            this.gridFragement.dispose();
            this.gridFragement = null;
        }
        if (this.mListView != null) {
            this.mListView.removeAllViewsInLayout();
        }
        this.mListView = null;
        if (this.adapter != null) {
            this.adapter.recycle();
        }
        this.adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it finishes the activity directly and reports the event as
        // consumed.
        if (keyCode == 4) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog so that it does not outlive the visible activity.
        dismissProcessDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void onSelectPictureException(String str);

    public abstract void onSelectPictureFinish(Uri uri);

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Resource release happens on every stop, but loading happens only in init(), which runs
        // from onCreate.
        VideoResourceManager.release();
        super.onStop();
    }

    /**
     * Turns the item's file path into a file Uri and calls all three hooks in order, so a subclass
     * overrides whichever form it needs.
     */
    @Override
    public void photoItemSelected(VideoItem item) {
        Uri url = Uri.fromFile(new File(item.getPath()));
        pictureSelected(url);
        pictureSelected2(url, item.getThumbnailUri());
        pictureSelected3(item);
    }

    /**
     * Empty default hook; the same applies to pictureSelected2 and pictureSelected3.
     */
    public void pictureSelected(Uri url) {
    }

    public void pictureSelected2(Uri url, Uri thumbnailUrl) {
    }

    public void pictureSelected3(VideoItem item) {
    }

    /**
     * The inverse of dip2px; at density 3.0, 100px gives 33.33 + 0.5 = 33.83, so the result is 33.
     */
    public int px2dip(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SingleVideoSelectorActivity.this.onCameraClick();
        }
    }

    private class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                SingleVideoSelectorActivity.this.startActivityForResult(intent, 1);
            } catch (Exception e) {
                // Launch failures are reported through the same callback that handles a failed
                // pick.
                SingleVideoSelectorActivity.this.onSelectPictureException(e.toString());
            }
        }
    }
}
