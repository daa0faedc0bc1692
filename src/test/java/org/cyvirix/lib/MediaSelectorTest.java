/*
 * Robolectric tests of the video loader and the photo selector against a ContentProvider
 * registered under the media authority. The provider answers every query with the same three rows
 * in two folders. The video test checks that the rows are grouped into Camera and Download buckets
 * in the order they came. The selector test waits for its pager adapter, opens the first folder's
 * page, taps the first picture and checks the Intent that starts the square editor.
 */
package org.cyvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miribex.lisquare.activity.PhotoSingleSelectorActivity;
import com.miribex.lisquare.activity.SquareActivityNew;

import org.cyvirix.lib.video.data.VideoBucketData;
import org.cyvirix.lib.video.data.VideoDataLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The selectors read the device's media database; the test gives it two folders of pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorTest {

    /** The device's media database, as the MediaStore provider answers a query. */
    public static class MediaDatabase extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Video and image queries are told apart by the /video/ segment of the Uri.
            boolean video = uri.toString().contains("/video/");
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor with the asked columns, so no thumbnails are
            // found.
            if (uri.toString().contains("thumbnails")) {
                return cursor;
            }
            String ext = video ? ".mp4" : ".jpg";
            // The rows are listed in descending order of their first and fifth values, and the
            // sort argument is ignored, so this is the only order the tests can see. b1 is
            // Camera's bucket value and b2 is Download's.
            Object[][] rows = {{3L, "/sdcard/DCIM/Camera/c" + ext, "b1", "Camera", 300L, 4000L},
                    {2L, "/sdcard/Download/b" + ext, "b2", "Download", 200L, 500L},
                    {1L, "/sdcard/DCIM/Camera/a" + ext, "b1", "Camera", 100L, 3000L}};
            for (Object[] row : rows) {
                // Picture rows drop the sixth value. MatrixCursor.addRow throws when a row's
                // length differs from the projection, so the image query must ask for five columns
                // and the video query for six.
                cursor.addRow(video ? row : new Object[]{row[0], row[1], row[2], row[3], row[4]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Registers the provider under the media authority, so MediaStore queries made through the
        // app's ContentResolver reach it.
        Robolectric.setupContentProvider(MediaDatabase.class, "media");
    }

    @Test
    public void videosAreGroupedByFolderNewestFirst() {
        // Camera holds c and a, and Download holds b. The buckets and the paths within them keep
        // the provider's order, so c comes before a.
        VideoBucketData data = new VideoDataLoader().load(RuntimeEnvironment.getApplication());
        assertEquals(2, data.getBuckets().size());
        assertEquals("Camera", data.getBuckets().get(0).get(0).getBucketName());
        assertEquals("/sdcard/DCIM/Camera/c.mp4", data.getBuckets().get(0).get(0).getPath());
        assertEquals("/sdcard/DCIM/Camera/a.mp4", data.getBuckets().get(0).get(1).getPath());
        assertEquals("/sdcard/Download/b.mp4", data.getBuckets().get(1).get(0).getPath());
    }

    @Test
    public void photoSelectorListsThePicturesAndHandsTheTappedOneToTheSquareEditor() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSingleSelectorActivity.class)
                .putExtra("StartType", 258);
        PhotoSingleSelectorActivity selector = Robolectric.buildActivity(PhotoSingleSelectorActivity.class, start).setup().get();
        ViewPager pager = (ViewPager) selector.findViewById(com.miribex.lisquaresnap.R.id.photo_sel_pager);
        // Waits up to 500 rounds, about 10 s, for the folder list to load and the pager to get its
        // adapter, idling the main looper each round.
        for (int i = 0; i < 500 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("CAMERA", pager.getAdapter().getPageTitle(0).toString().toUpperCase());

        // Calling instantiateItem and then finishUpdate makes the adapter add the page's fragment,
        // so its view exists for findGrid.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        pager.getAdapter().finishUpdate(pager);
        GridView grid = findGrid(page.getView());
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the first grid item, the first Camera row, c.jpg.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(SquareActivityNew.class.getName(), next.getComponent().getClassName());
        // The editor receives the tapped file as a file Uri under PicturePath.
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/DCIM/Camera/c.jpg")), next.getParcelableExtra("PicturePath"));
        // The first call used up the recorded start, so null here shows that the tap started only
        // one activity.
        assertNull(shadowOf(selector).getNextStartedActivity());
    }

    /**
     * Searches the view tree depth first and returns the first GridView it finds, or null if there
     * is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
