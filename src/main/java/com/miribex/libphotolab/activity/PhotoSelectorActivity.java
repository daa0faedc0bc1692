/*
 * Lets the user pick one photo through the inherited single-photo selector and forwards it to the
 * editor chosen by the effecttype extra. onCreate reads that extra, so the launch Intent must
 * carry extras; a missing key reads as 0 and picks the PIPActivity path. pictureSelected then
 * starts PIPActivity for type 0 or BlendActivity for type 1, passing the launch extras plus the
 * picked Uri, and finishes this activity. For every other type the method starts nothing.
 */
package com.miribex.libphotolab.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.blend.BlendActivity;
import com.miribex.libphotolab.pip.PIPActivity;

import org.cyvirix.lib.sysphotoselector.CommonSinglePhotoSelectorActivity;

public class PhotoSelectorActivity extends CommonSinglePhotoSelectorActivity {


    /**
     * These values are compared with the effecttype extra, which PhotoLabView fills from the
     * tapped group's effect type; for example type 1 opens BlendActivity.
     */
    static final int PIP_PICK_IMAGE = 0;
    static final int BLEND_PICK_IMAGE = 1;
    static final int SHAPE_PICK_IMAGE = 2;
    static final int BOKEH_PICK_IMAGE = 3;
    static final int MIRROR_PICK_IMAGE = 4;
    static final int SPLASH_PICK_IMAGE = 5;
    static final int BLUR_PICK_IMAGE = 6;
    static final int FACE_PICK_IMAGE = 7;
    static final int FRAME_PICK_IMAGE = 8;
    static final int FLARE_PICK_IMAGE = 9;
    static final int FREECOLLAGE_PICK_IMAGE = 10;
    static final int COLORFILTER_PICK_IMAGE = 11;
    private Bundle mBundle;
    private int effecttype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effecttype = getIntent().getExtras().getInt("effecttype");
    }

    @Override
    public void pictureSelected(Uri selectedUri) {


        switch (effecttype) {
            case PIP_PICK_IMAGE: {
                // With no Uri only the no-memory warning is shown, and neither an editor is
                // started nor finish() called.
                if (selectedUri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    break;
                }
                Intent intent = new Intent(this, PIPActivity.class);
                // Reusing the launch extras forwards filepath, isOnlineRes, modename and
                // effecttype; PIPActivity gets the Uri both as the string Stringuri and as the
                // Parcelable uri, while BlendActivity gets it only as uri.
                mBundle = getIntent().getExtras();
                mBundle.putString("Stringuri",selectedUri.toString());
                mBundle.putParcelable("uri",selectedUri);
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
                break;
            }
            case BLEND_PICK_IMAGE:
                if (selectedUri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    break;
                }
                Intent intent2 = new Intent(this, BlendActivity.class);
                mBundle = getIntent().getExtras();
                mBundle.putParcelable("uri", selectedUri);
                intent2.putExtras(mBundle);
                startActivity(intent2);
                finish();
                break;
            // Types 2 to 11 and unknown values reach a bare break, so this method neither starts
            // an activity nor calls finish() for them.
            case SHAPE_PICK_IMAGE:
            case BOKEH_PICK_IMAGE:
            case MIRROR_PICK_IMAGE:
            case SPLASH_PICK_IMAGE:
            case BLUR_PICK_IMAGE:
            case FACE_PICK_IMAGE:
            case FRAME_PICK_IMAGE:
            case FLARE_PICK_IMAGE:
            case FREECOLLAGE_PICK_IMAGE:
            case COLORFILTER_PICK_IMAGE:
                break;
            default:
                break;
        }

    }

}
