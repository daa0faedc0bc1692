package camera;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's video recorder (android.media.MediaRecorder), which the host can't
 * give: a Robolectric shadow, registered in robolectric.properties, on Robolectric's own recorder
 * shadow. A recording that stops leaves in its output file a one-second MPEG-4 clip of plain grey
 * frames of the video size, made by the host's ffmpeg program (Debian package ffmpeg); stop()
 * throws, as a device's does, when no clip could be written.
 */
@Implements(MediaRecorder.class)
public class MediaRecorderStandIn extends ShadowMediaRecorder {

    @Implementation
    protected void stop() {
        super.stop();
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi",
                    "-i", "color=c=0x808080:s=" + getVideoWidth() + "x" + getVideoHeight() + ":r=15", "-t", "1",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", getOutputPath()).inheritIO().start();
            if (ffmpeg.waitFor() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("stop failed: no clip written to " + getOutputPath());
    }
}
