/*
 * Resolves a color resource with Context.getColor from API 23 (M) on, and through Resources before
 * that.
 */
package colors;

import android.content.Context;
import android.os.Build;

public final class ColorLookup {

    public static int getColor(Context context, int id) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : context.getResources().getColor(id);
    }
}
