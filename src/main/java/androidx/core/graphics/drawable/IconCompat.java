package androidx.core.graphics.drawable;

import android.graphics.Bitmap;

/**
 * An icon of a given type; type 1 (bitmap) keeps its bitmap.
 */
public final class IconCompat {
    public final int type;
    public Bitmap bitmap;

    public IconCompat(int type) {
        this.type = type;
    }
}
