package com.miribex.lisquaresnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void manifestApplicationIsCreatedAndHandsOnTheFinishedPicture() {
        LiSquareSnapApplication app = (LiSquareSnapApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LiSquareSnapApplication.getAppContext());
        assertEquals("LiSquare Snap", app.getString(R.string.app_name));

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        app.setCachedBitmap(picture);
        assertSame(picture, app.getCachedBitmap());
        app.setCachedBitmap(null);
        assertTrue(picture.isRecycled());
    }
}
