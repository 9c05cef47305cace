package android.support.v4.app;

/**
 * The support library's ActivityCompat under its old name, which the served
 * zxing-android-embedded 3.6.0 calls (its CaptureManager asks for the camera permission); it hands
 * on to androidx.core's ActivityCompat, as Jetifier would map it.
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
