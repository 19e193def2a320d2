/*
 * Returns the app's directory for files that are left out of automatic backup.
 */
package compat;

import android.content.Context;

import java.io.File;

public final class ContextFiles {
    public static File noBackupDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
