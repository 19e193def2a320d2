/*
 * Holds one shared empty document map, which insert leaves untouched because it copies.
 */
package model;

import java.util.TreeMap;

import immutable.SortedDocumentMap;

public final class DocumentCollections {
    public static final SortedDocumentMap emptyDocumentMap = new SortedDocumentMap(new TreeMap<>());
}
