/*
 * The concrete path type: create keeps popLast and append producing ResourcePath, and fromString
 * splits text on '/'.
 */
package model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A collection or document path, such as rooms/r1/messages.
 */
public final class ResourcePath extends BasePath {
    public static final ResourcePath EMPTY = new ResourcePath(Collections.emptyList());

    public ResourcePath(List<String> segments) {
        super(segments);
    }

    public static ResourcePath fromString(String path) {
        // An empty string gives the shared EMPTY path; "a//b" yields an empty middle segment, and
        // the trailing empty segment of "a/b/" is dropped.
        return path.isEmpty() ? EMPTY : new ResourcePath(Arrays.asList(path.split("/")));
    }

    @Override
    protected final BasePath create(List<String> segments) {
        return new ResourcePath(segments);
    }
}
