package android.support.v4.content;

/**
 * The support library's ContextCompat under its old name, which the served
 * zxing-android-embedded 3.6.0 calls (its CaptureManager checks the camera permission); it hands
 * on to androidx.core's ContextCompat, as Jetifier would map it.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
}
