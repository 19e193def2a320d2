/*
 * Wraps one private SQLiteDatabase file and creates its three tables and their indexes on every
 * open; IF NOT EXISTS makes reopening an existing file leave the schema as it is. Reads go through
 * query, which wraps the SQL in a MultiStoreHandler of kind QUERY, and writes go through execute.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import notifications.MultiStoreHandler;

/**
 * Opens or creates the SQLite database holding the overlay, remote document and collection parent tables.
 */
public final class SqlDatabase {
    // Kind of the query role built by query().
    public static final int QUERY = 12;
    public final SQLiteDatabase db;

    public SqlDatabase(Context context, String name) {
        // MODE_PRIVATE limits the file to this app; the null factory gives default cursors.
        this.db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // One overlay row per uid, collection path and document id, enforced by the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS document_overlays (uid TEXT NOT NULL, collection_path TEXT NOT NULL, document_id TEXT NOT NULL, collection_group TEXT NOT NULL, largest_batch_id INTEGER NOT NULL, overlay_mutation BLOB NOT NULL, PRIMARY KEY (uid, collection_path, document_id))");
        // Serves collection-group lookups ordered by largest batch id, then path and document id.
        db.execSQL("CREATE INDEX IF NOT EXISTS document_overlays_group ON document_overlays (uid, collection_group, largest_batch_id, collection_path, document_id)");
        // Serves finding or deleting one user's overlays by batch id.
        db.execSQL("CREATE INDEX IF NOT EXISTS document_overlays_batch ON document_overlays (uid, largest_batch_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, path_length INTEGER NOT NULL, read_time_seconds INTEGER NOT NULL, read_time_nanos INTEGER NOT NULL, contents BLOB NOT NULL)");
        // Lets reads filter by path depth and scan in read-time order, with path breaking ties.
        db.execSQL("CREATE INDEX IF NOT EXISTS remote_documents_read_time ON remote_documents (path_length, read_time_seconds, read_time_nanos, path)");
        // The composite primary key lets INSERT OR IGNORE drop duplicate pairs.
        db.execSQL("CREATE TABLE IF NOT EXISTS collection_parents (collection_id TEXT NOT NULL, parent TEXT NOT NULL, PRIMARY KEY (collection_id, parent))");
    }

    public final MultiStoreHandler query(String sql) {
        return new MultiStoreHandler(db, QUERY, sql);
    }

    public final void execute(String sql, Object... args) {
        // Arguments bind by position to ? placeholders; execSQL returns no rows, so reads go
        // through query instead.
        db.execSQL(sql, args);
    }
}
