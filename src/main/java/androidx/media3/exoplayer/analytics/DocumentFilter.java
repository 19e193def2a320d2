package androidx.media3.exoplayer.analytics;

import java.util.Set;

import core.Query;
import model.MutableDocument;
import util.Function;

/**
 * Keeps a document that exists in the query's collection, or whose key has a local mutation.
 */
public final class DocumentFilter implements Function {
    final Query query;
    final Set mutatedKeys;

    // The variant argument is always 3.
    public DocumentFilter(Query query, int variant, Set mutatedKeys) {
        this.query = query;
        this.mutatedKeys = mutatedKeys;
    }

    @Override
    public final Object apply(Object value) {
        MutableDocument document = (MutableDocument) value;
        return document.type == MutableDocument.FOUND && document.key.getCollectionPath().equals(query.path) || mutatedKeys.contains(document.key);
    }
}
