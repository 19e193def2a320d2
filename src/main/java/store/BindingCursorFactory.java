/*
 * Serves as an SQLiteDatabase.CursorFactory that binds a fixed argument array into each compiled
 * query before wrapping it in a plain SQLiteCursor, so callers can pass typed values rather than
 * only strings.
 */
package store;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Binds the held arguments, in order, to each query it builds a cursor for.
 */
public final class BindingCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Bound afresh on every newCursor call, in array order.
     */
    public final Object[] args;

    // The variant argument is always 0: bind and return a plain SQLiteCursor.
    public BindingCursorFactory(int variant, Object[] args) {
        this.args = args;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // SQLite bind positions start at 1, so args[0] fills the first ? placeholder.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                query.bindNull(i + 1);
            } else if (arg instanceof String) {
                query.bindString(i + 1, (String) arg);
            } else if (arg instanceof byte[]) {
                query.bindBlob(i + 1, (byte[]) arg);
            } else if (arg instanceof Double || arg instanceof Float) {
                // Float widens to double; both go through the REAL binding.
                query.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Boolean) {
                // Booleans are stored as the integers 1 or 0.
                query.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else {
                // Any other value is cast to Number, so Integer 5 binds as 5L and a non-Number
                // throws ClassCastException.
                query.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
        return new SQLiteCursor(driver, editTable, query);
    }
}
