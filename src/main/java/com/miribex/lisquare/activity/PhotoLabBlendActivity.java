/*
 * Blend screen from the photo lab library, with an added leave dialog. When ads are enabled and
 * the back ad has loaded, the dialog shows that ad; otherwise it shows a yes/no quit prompt. It
 * also names ShareActivity as the base class's share target. The ad view is created after the base
 * onCreate, reused on each back press, and released after the base onDestroy.
 */
package com.miribex.lisquare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miribex.libphotolab.blend.BlendActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.application.AppConfig;

public class PhotoLabBlendActivity extends BlendActivity {
    private viewBackAdNative mBackNativeAd;
    private Dialog backadDialog;

    /**
     * Flipped by the ad's load callback, and read in onBackImpl.
     */
    boolean mNativeLoaded = false;

    /**
     * Called only when ads are enabled, so mBackNativeAd stays null otherwise.
     */
    private void initBackNativeAd() {
        mBackNativeAd = new viewBackAdNative(this);
        mBackNativeAd.setOnBackAdNativeItemListener(new com.miribex.lisquaresnap.ad.viewBackAdNative.OnBackAdNativeItemListener() {
            @Override
            public void onPositiveClick() {
                // The ad's confirm action closes the screen only once a leave dialog has been
                // built.
                if (backadDialog != null) {
                    finish();
                    backadDialog.dismiss();
                }
            }

            @Override
            public void onLoadFinished() {
                mNativeLoaded = true;
            }
        });
    }

    /**
     * Share target handed to the base class: the app's ShareActivity.
     */
    @Override
    public Class getShareActivity() {
        return ShareActivity.class;
    }

    @Override
    public void onBackImpl() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // Both conditions are needed: mNativeLoaded can only be set once the ad view exists, and
        // the ad view exists only when ads are on.
        if (AppConfig.enabled && mNativeLoaded) {
            // A view from an earlier dialog still has that parent and must be removed before it is
            // set as content again.
            ViewGroup parent = (ViewGroup) mBackNativeAd.getParent();
            if (parent != null) {
                parent.removeView(mBackNativeAd);
            }
            dialog.setView(mBackNativeAd);
        } else {
            dialog.setTitle(R.string.quit_string).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // Kept so onDestroy and the ad's positive click can dismiss it.
        backadDialog = dialog.create();

        backadDialog.show();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        if (AppConfig.enabled) {
            initBackNativeAd();
        }
    }

    @Override
    protected void onDestroy() {
        // A leave dialog still showing is dismissed so its window does not outlive the screen.
        if (backadDialog != null && backadDialog.isShowing()) {
            backadDialog.dismiss();
        }
        super.onDestroy();
        if (mBackNativeAd != null) {
            mBackNativeAd.release();
            mBackNativeAd = null;
        }
    }

}
