package camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device's camera (android.hardware.Camera), which the host can't give: a
 * Robolectric shadow, registered in robolectric.properties, on Robolectric's own camera shadow.
 * takePicture hands the JPEG callback a real JPEG of the parameters' picture size, one plain grey
 * frame.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** The colour of every frame the stand-in camera sees. */
    public static final int FRAME_COLOR = Color.rgb(128, 128, 128);

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            frame.recycle();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
