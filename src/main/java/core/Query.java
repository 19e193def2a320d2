package core;

import model.ResourcePath;

/**
 * A query for the documents of one collection.
 */
public final class Query {
    public final ResourcePath path;

    public Query(ResourcePath path) {
        this.path = path;
    }
}
