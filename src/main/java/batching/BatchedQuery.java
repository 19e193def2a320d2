/*
 * Builds one SQL query for each nextQuery() call from a shared argument iterator, so a caller
 * keeps calling while remaining has elements. Each statement is head, then a run of placeholders,
 * then tail. It is bound to the prefix arguments followed by as many remaining arguments as still
 * fit.
 */
package batching;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import notifications.MultiStoreHandler;
import store.SqlDatabase;
import util.Util;

/**
 * Splits a long IN (...) list into statements of at most 900 bound arguments, prefix arguments
 * included.
 */
public final class BatchedQuery {
    static final int LIMIT = 900;
    final SqlDatabase database;
    final String head;
    final List prefixArgs;
    final String tail;
    public final Iterator remaining;

    public BatchedQuery(SqlDatabase database, String head, List prefixArgs, List args, String tail) {
        this.database = database;
        this.head = head;
        this.prefixArgs = prefixArgs;
        this.remaining = args.iterator();
        this.tail = tail;
    }

    // Looks up remote documents by encoded path.
    public BatchedQuery(SqlDatabase database, List paths) {
        this(database, "SELECT contents, read_time_seconds, read_time_nanos FROM remote_documents WHERE path IN (", Collections.emptyList(), paths, ")");
    }

    public final MultiStoreHandler nextQuery() {
        ArrayList args = new ArrayList<>(prefixArgs);
        int count = 0;
        // Prefix arguments count toward the limit: with 2 prefix arguments and 1000 remaining, the
        // first call takes 898 and the second takes the other 102.
        while (remaining.hasNext() && args.size() < LIMIT) {
            args.add(remaining.next());
            count++;
        }
        // Placeholders are generated only for the arguments taken here, so any placeholders for
        // the prefix arguments must already be in head.
        MultiStoreHandler query = database.query(head + Util.repeatSequence("?", count, ", ") + tail);
        query.setQueryArgs(args.toArray());
        return query;
    }
}
