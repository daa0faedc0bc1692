/*
 * Runs the video jobs against real clips: clip() writes H.264 files into DCIM with the host's
 * ffmpeg, and register() hands their ffprobe-measured size and length to Robolectric's media
 * shadows before an activity reads them. Saving sends a VideoConvertParam to the share screen,
 * which converts on its own thread while waitFor() idles the paused main looper. frame() decodes
 * the picture at one second into packed RGB, so that assertColour() can follow the turn, the
 * mirror and the background through the whole pipeline. Every test gets its own local server, and
 * the address property is cleared afterwards.
 */
package com.miribex.libvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libvideo.ffmpeg.VideoConvertParam;
import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquare.activity.PhotoVideoSelectorActivity;
import com.miribex.lisquare.activity.VideoActivity;
import com.miribex.lisquare.activity.ViedoShareActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.view.HomeTableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * The video jobs: pick a clip, edit and save it, convert it on the share screen. Clips are made
 * with the host's ffmpeg and measured with ffprobe; Robolectric's media player and metadata
 * reader are told the clip's real size and length, as the device would read them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Marks external storage as mounted, for the Pictures and DCIM folders that the tests
        // write and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The address is published before the server starts, and tearDown clears it so later tests
        // see no stale server.
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:" + port);
        LocalServer.start(port);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty("lisquaresnap.server");
    }

    @Test
    public void homeVideoTileOpensTheEditorOnlyForAClipOfOneSecondOrMore() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the first start picks one of two home layouts at random; the themed one pages its tiles
        HomeTableView pages = (HomeTableView) home.findViewById(R.id.home_table_view);
        (pages != null ? pages.secondPage : home.getWindow().getDecorView()).findViewById(R.id.ly_video).performClick();
        Intent toSelector = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoVideoSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        PhotoVideoSelectorActivity selector = Robolectric.buildActivity(PhotoVideoSelectorActivity.class, toSelector).setup().get();

        // A clip of 0.5 s is refused with a toast, no editor starts, and the selector stays open.
        Uri shortClip = Uri.fromFile(register(clip("short.mp4", "testsrc=duration=0.5:size=320x240:rate=25")));
        selector.pictureSelected(shortClip);
        assertEquals(selector.getString(R.string.video_great3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selector).getNextStartedActivity());
        assertFalse(selector.isFinishing());

        // A clip of 2 s opens the editor with its Uri, and the selector finishes.
        Uri clip = Uri.fromFile(register(clip("two.mp4", "testsrc=duration=2:size=320x240:rate=25")));
        selector.pictureSelected(clip);
        Intent toEditor = shadowOf(selector).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(clip, toEditor.getParcelableExtra("videoUri"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void editedClipIsCutTurnedMirroredOnColourAndSavedIntoPictures() throws Exception {
        // blue, with a yellow square in the top left corner to follow the turn and the mirror
        File source = clip("edit.mp4", "color=c=blue:size=320x240:duration=2.5:rate=25,"
                + "drawbox=x=0:y=0:w=40:h=40:c=yellow:t=fill");
        VideoActivity editor = openEditor(source);
        editor.findViewById(R.id.ly_cut).performClick();
        ((SeekBar) editor.findViewById(R.id.cut_start_seekBar)).setProgress(20);
        editor.findViewById(R.id.btn_ok).performClick();
        editor.findViewById(R.id.ly_rotate).performClick();
        // The flip pressed after a quarter turn is recorded as a vertical flip of the stored
        // picture.
        editor.findViewById(R.id.ly_flip).performClick();
        editor.findViewById(R.id.ly_bg).performClick();
        ViewGroup swatches = (ViewGroup) editor.findViewById(R.id.ly_bg_colors);
        swatches.getChildAt(7).performClick(); // after six greys: pale red, then full red
        editor.findViewById(R.id.btn_ok).performClick();
        editor.findViewById(R.id.btn_topbar_save).performClick();

        // The editor starts the share screen for a result, which is how the saved state comes back
        // below.
        Intent toShare = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ViedoShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The first save has not converted anything yet, so the share screen must convert.
        assertFalse(toShare.getBooleanExtra("isSaved", true));
        VideoConvertParam param = (VideoConvertParam) toShare.getSerializableExtra("param");
        assertEquals(source.getPath(), param.inputFileName);
        assertTrue(param.cuted);
        int length = (int) Math.round(duration(source) * 1000);
        assertEquals(length / 5, param.startMiSec);
        assertEquals(length, param.endMiSec);
        assertEquals("ff0000", param.colorHex);
        assertEquals(90, param.rotate);
        assertTrue(param.vflip);
        assertFalse(param.hflip);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LiSquare Snap");
        File output = new File(param.outputFileName);
        assertEquals(folder, output.getParentFile());

        ViedoShareActivity share = Robolectric.buildActivity(ViedoShareActivity.class, toShare).setup().get();
        // The home button appears once conversion has finished; the limit is a minute because
        // ffmpeg does real work.
        waitFor(() -> share.findViewById(R.id.sharevideo_gohome).getVisibility() == View.VISIBLE, 60000);
        assertEquals(100, ((ProgressBar) share.findViewById(R.id.video_save_progress)).getProgress());
        assertEquals(share.getString(R.string.video_save_finish),
                ((TextView) share.findViewById(R.id.txt_video_save_progress)).getText().toString());
        // The finished file is handed to the media scanner so that it shows up in galleries.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getPath()));
        // The output is a 640 px square whatever the clip's 320 by 240 size.
        assertEquals(Arrays.asList("width=640", "height=640"), probe(output, "stream=width,height"));
        assertEquals((length - length / 5) / 1000.0, duration(output), 0.1);

        // turned a quarter clockwise: the red background now stands left and right of the video;
        // mirrored in the picture: the yellow corner ends at the bottom right
        int[] frame = frame(output, 640, 640);
        assertColour(0xff0000, frame, 640, 20, 320);
        assertColour(0x0000ff, frame, 640, 320, 20);
        assertColour(0xffff00, frame, 640, 520, 600);
        assertColour(0x0000ff, frame, 640, 120, 600);

        // More sends the file as video/mp4 through the system's share chooser.
        share.findViewById(R.id.img_more).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(output), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back returns result 1006 with isSaved true once the file is complete.
        share.findViewById(R.id.share_back).performClick();
        assertEquals(1006, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("isSaved", false));

        // saved and unchanged: a second save only shares the file again
        shadowOf(editor).receiveResult(toShare, 1006, shadowOf(share).getResultIntent());
        // Fed that result, the editor passes isSaved true and the same output path, so the share
        // screen does not convert again.
        editor.findViewById(R.id.btn_topbar_save).performClick();
        Intent again = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertTrue(again.getBooleanExtra("isSaved", false));
        assertEquals(output.getPath(), ((VideoConvertParam) again.getSerializableExtra("param")).outputFileName);
    }

    @Test
    public void backOnTheShareScreenStopsTheConversionAndDeletesThePartialFile() throws Exception {
        // A clip of 30 s keeps the conversion running long enough for Back to interrupt it.
        VideoActivity editor = openEditor(clip("long.mp4", "testsrc=duration=30:size=320x240:rate=25"));
        editor.findViewById(R.id.btn_topbar_save).performClick();
        Intent toShare = shadowOf(editor).getNextStartedActivityForResult().intent;
        File output = new File(((VideoConvertParam) toShare.getSerializableExtra("param")).outputFileName);

        ViedoShareActivity share = Robolectric.buildActivity(ViedoShareActivity.class, toShare).setup().get();
        ProgressBar bar = (ProgressBar) share.findViewById(R.id.video_save_progress);
        // Waits until some output exists and the bar has moved, so Back lands mid-conversion.
        waitFor(() -> output.length() > 0 && bar.getProgress() > 0, 60000);
        assertTrue(((TextView) share.findViewById(R.id.txt_video_save_progress)).getText().toString().endsWith("%"));
        share.findViewById(R.id.share_back).performClick();
        waitFor(share::isFinishing, 20000);
        // Leaving mid-way deletes the partial file and reports isSaved false with result 1006.
        assertFalse(output.exists());
        assertEquals(1006, shadowOf(share).getResultCode());
        assertFalse(shadowOf(share).getResultIntent().getBooleanExtra("isSaved", true));
    }

    @Test
    public void mirrorOfATurnedPortraitClipIsSavedAsPreviewed() throws Exception {
        // stored landscape, yellow corner top left; its tag turns it a quarter counter-clockwise when played
        File stored = clip("stored.mp4", "color=c=blue:size=320x240:duration=2:rate=25,"
                + "drawbox=x=0:y=0:w=40:h=40:c=yellow:t=fill");
        File portrait = new File(folder(), "portrait.mp4");
        // Copying the streams keeps the picture and adds only the rotation tag to the video
        // stream.
        run("ffmpeg", "-v", "error", "-y", "-i", stored.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90",
                portrait.getPath());
        VideoActivity editor = openEditor(portrait);
        editor.findViewById(R.id.ly_rotate).performClick();
        editor.findViewById(R.id.ly_flip).performClick();
        editor.findViewById(R.id.btn_topbar_save).performClick();
        Intent toShare = shadowOf(editor).getNextStartedActivityForResult().intent;
        VideoConvertParam param = (VideoConvertParam) toShare.getSerializableExtra("param");
        // the clip's turn and the user's add up to a whole one, so the stored picture mirrors left to right
        assertTrue(param.hflip);
        // The rotation tag and the user's turn together make a whole turn, so the flip applies
        // across the stored picture as hflip.
        assertFalse(param.vflip);

        ViedoShareActivity share = Robolectric.buildActivity(ViedoShareActivity.class, toShare).setup().get();
        waitFor(() -> share.findViewById(R.id.sharevideo_gohome).getVisibility() == View.VISIBLE, 60000);
        // played as previewed (upright clip mirrored, then turned a quarter clockwise): the stored
        // picture mirrored top to bottom, with the yellow corner at the bottom left
        int[] frame = frame(new File(param.outputFileName), 640, 640);
        // Only the bottom-left corner is yellow; the other three corners stay blue.
        assertColour(0xffff00, frame, 640, 20, 600);
        assertColour(0x0000ff, frame, 640, 20, 20);
        assertColour(0x0000ff, frame, 640, 620, 20);
        assertColour(0x0000ff, frame, 640, 620, 600);
    }

    private static VideoActivity openEditor(File clip) throws Exception {
        // The shadows must know the clip before the editor starts, because it reads the size and
        // length while being created.
        register(clip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("videoUri", Uri.fromFile(clip));
        VideoActivity editor = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // An editor that accepted the clip stays open.
        assertFalse(editor.isFinishing());
        return editor;
    }

    /** Tells the media reader and player the clip's size and length, as a device reads them. */
    private static File register(File clip) throws Exception {
        List<String> size = probe(clip, "stream=width,height");
        // ffprobe prints "width=320" and "height=240", so cutting off the key and its sign leaves
        // the number.
        String width = size.get(0).substring(6);
        String height = size.get(1).substring(7);
        // Seconds become rounded milliseconds: 2.5 gives "2500".
        String ms = String.valueOf(Math.round(duration(clip) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        // The player shadow gets the same length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms), 0));
        return clip;
    }

    private static File folder() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir;
    }

    /**
     * Renders an ffmpeg lavfi source description into a fast-encoded H.264 file in yuv420p, named
     * in DCIM and overwritten if it exists.
     */
    private static File clip(String name, String lavfi) throws Exception {
        File file = new File(folder(), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", lavfi, "-c:v", "libx264",
                "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    private static List<String> probe(File file, String entries) throws Exception {
        String out = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "default=nw=1", file.getPath()), "UTF-8");
        return Arrays.asList(out.trim().split("\n"));
    }

    private static double duration(File file) throws Exception {
        // The line reads like "duration=2.500000"; the 9 characters of the key and its sign are
        // cut off.
        return Double.parseDouble(probe(file, "format=duration").get(0).substring(9));
    }

    /** The picture at 1 s as 0xRRGGBB values. */
    private static int[] frame(File file, int width, int height) throws Exception {
        // Seeking before the input takes the frame at one second and writes it as raw rgb24 to
        // standard output.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "1", "-i", file.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1");
        // A frame of the expected size has 3 bytes per pixel, 1228800 for 640 by 640.
        assertEquals(width * height * 3, rgb.length);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Each triple is packed as 0xRRGGBB; the masks keep Java's signed bytes from spreading
            // sign bits.
            pixels[i] = (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
        }
        return pixels;
    }

    private static void assertColour(int expected, int[] pixels, int width, int x, int y) {
        int actual = pixels[y * width + x];
        for (int shift = 0; shift <= 16; shift += 8) {
            // Shifts 0, 8 and 16 test blue, green and red; each may differ by less than 60, which
            // absorbs H.264 loss.
            int difference = Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
            assertTrue(String.format("pixel %d,%d is %06x, not %06x", x, y, actual, expected), difference < 60);
        }
    }

    private static byte[] run(String... command) throws Exception {
        // Errors go to the test's own console, while standard output is captured for the caller.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is read to the end before waiting, so a full pipe cannot stall the
        // process.
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // A non-zero exit fails the test, naming the command.
        assertEquals(Arrays.toString(command), 0, process.waitFor());
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, while the conversion thread works. */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
        // The deadline is checked once per round, so the condition gets at least one test even
        // with a short limit.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // with the choreographer paused, posts from other threads run once the clock moves
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
