package d.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for an obfuscated class of the image loader library the payment SDK carried: the
 * options of an image display, made with its builder b_2 (the images shown while loading (c), for
 * an empty address (a) and on failure (b); memory (a) and disk (b) caching, EXIF orientation (c));
 * hands on to the served image loader's DisplayImageOptions.
 */
public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class b_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public b_2 c(int drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        public b_2 a(int drawable) {
            builder.showImageForEmptyUri(drawable);
            return this;
        }

        public b_2 b(int drawable) {
            builder.showImageOnFail(drawable);
            return this;
        }

        public b_2 a(boolean on) {
            builder.cacheInMemory(on);
            return this;
        }

        public b_2 b(boolean on) {
            builder.cacheOnDisk(on);
            return this;
        }

        public b_2 c(boolean on) {
            builder.considerExifParams(on);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
