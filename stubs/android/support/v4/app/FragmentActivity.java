package android.support.v4.app;

/**
 * The support library's FragmentActivity under its old name, which the served
 * zxing-android-embedded 3.6.0 still names (its IntentIntegrator); the app is built on AndroidX,
 * so this name hands on to androidx.fragment's FragmentActivity, as Jetifier would map it.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
