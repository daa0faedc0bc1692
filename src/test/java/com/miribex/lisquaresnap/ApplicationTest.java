/*
 * Checks under Robolectric that the manifest's application is the instance the app returns as its
 * context, that the app name resource reads as expected, and that starting the application set the
 * collage library's shared typeface.
 */
package com.miribex.lisquaresnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void manifestApplicationIsCreatedAndRunsTheCollageLibrarysSetup() {
        LiSquareSnapApplication app = (LiSquareSnapApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LiSquareSnapApplication.getAppContext());
        assertEquals("LiSquare Snap", app.getString(R.string.app_name));
        // The typeface is a static field of the library's application class, and this test never
        // sets it, so a non-null value shows the setup ran while the application was created.
        assertNotNull(CollageMakerPhotoArtApplication.typeface);
    }
}
