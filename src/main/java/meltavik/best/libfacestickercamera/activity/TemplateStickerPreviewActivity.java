/*
 * Loads the photo kept by the camera from BitmapIoCache under the name in the intent, and finishes
 * at once if the name or the photo is missing. Edit and share both go through saveThen, which
 * saves the photo once, reuses the saved Uri afterwards and drops presses while a save runs. Save
 * callbacks can arrive after onDestroy, which sets photo to null, so both callbacks check it
 * before acting.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;

import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.io.BitmapIoCache;

/**
 * Shows the photo the sticker camera kept in BitmapIoCache (extra "cacheName"). Home goes to
 * getHomeActivity(), retake back to getCameraActivity(); edit and share first save the photo to the
 * pictures folder (once), then open getEditorClass() (extra "PicturePath", the file Uri) or the
 * camera's share screen (extra "shareClass"; extra "uri", the Uri as a string).
 */
public abstract class TemplateStickerPreviewActivity extends Activity {
    /**
     * Set to null in onDestroy; the save callbacks treat null as a sign that the screen is gone.
     */
    private Bitmap photo;
    /**
     * Set by the first successful save; later edit or share presses reuse it without saving again.
     */
    private Uri savedUri;
    /**
     * True while a save is running; it also keeps onDestroy from recycling the photo during the
     * save.
     */
    private boolean saving = false;

    public abstract Class getHomeActivity();

    public abstract Class getCameraActivity();

    public abstract Class getEditorClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker_preview);
        String cacheName = getIntent().getStringExtra(TemplateStickerCameraActivity.EXTRA_CACHE_NAME);
        photo = cacheName == null ? null : BitmapIoCache.getBitmap(cacheName);
        if (photo == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.preview_image)).setImageBitmap(photo);
        findViewById(R.id.preview_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivity());
                // CLEAR_TOP returns to an existing home screen and drops the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.preview_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getCameraActivity());
                // With CLEAR_TOP and SINGLE_TOP, the camera screen already in the stack is reused
                // rather than a new one created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.preview_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThen(false);
            }
        });
        findViewById(R.id.preview_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThen(true);
            }
        });
    }

    private void saveThen(final boolean share) {
        if (savedUri != null) {
            open(share);
            return;
        }
        // A press during a running save is dropped, not queued.
        if (saving) {
            return;
        }
        saving = true;
        BitmapSaver.saveBitmap(this, photo, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                saving = false;
                savedUri = uri;
                // The screen was destroyed during the save: the Uri is kept, but nothing is
                // opened.
                if (photo == null) {
                    return;
                }
                open(share);
            }

            @Override
            public void onSavingException(Exception e) {
                saving = false;
                if (photo == null) {
                    return;
                }
                Toast.makeText(TemplateStickerPreviewActivity.this, R.string.fsc_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void open(boolean share) {
        Intent intent;
        if (share) {
            String shareClass = getIntent().getStringExtra(TemplateStickerCameraActivity.EXTRA_SHARE_CLASS);
            try {
                // A missing or unknown share class name makes share do nothing.
                intent = new Intent(this, Class.forName(shareClass));
            } catch (Exception e) {
                return;
            }
            // The share screen gets the Uri as a string, while the editor gets the Uri object
            // itself.
            intent.putExtra("uri", savedUri.toString());
        } else {
            intent = new Intent(this, getEditorClass());
            intent.putExtra("PicturePath", savedUri);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photo != null) {
            // A photo still being saved is not recycled, so the running save can keep using it.
            if (!saving) {
                photo.recycle();
            }
            photo = null;
        }
    }
}
