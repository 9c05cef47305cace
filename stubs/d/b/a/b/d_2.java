package d.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for an obfuscated class of the image loader library the payment SDK carried: the
 * loader (b() gives it, a(configuration) sets it up, a(address, view, options) shows the image at
 * the address in the view); hands on to the served image loader.
 */
public class d_2 {
    public static d_2 b() {
        return new d_2();
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }
}
