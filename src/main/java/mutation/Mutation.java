package mutation;

import java.util.Map;

import model.DocumentKey;

/**
 * Sets the document at key to the given fields.
 */
public final class Mutation {
    public final DocumentKey key;
    public final Map<String, String> data;

    public Mutation(DocumentKey key, Map<String, String> data) {
        this.key = key;
        this.data = data;
    }
}
