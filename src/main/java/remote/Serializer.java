/*
 * Maps mutations and documents onto one WriteProto shape and back, keyed by the document path as
 * text. Mutations write zero for type and version, so only documents carry those through a round
 * trip.
 */
package remote;

import model.DocumentKey;
import model.MutableDocument;
import model.ResourcePath;
import model.SnapshotVersion;
import mutation.Mutation;
import protos.WriteProto;
import time.Timestamp;

/**
 * Converts mutations and documents to and from their stored messages.
 */
public final class Serializer {
    public final WriteProto encodeMutation(Mutation mutation) {
        // Type and version slots are zero here; decodeMutation reads back only the name and
        // fields.
        return new WriteProto(mutation.key.path.toString(), 0, mutation.data, 0, 0);
    }

    public final Mutation decodeMutation(WriteProto write) {
        return new Mutation(new DocumentKey(ResourcePath.fromString(write.name)), write.fields);
    }

    public final WriteProto encodeDocument(MutableDocument document) {
        Timestamp version = document.version.timestamp;
        return new WriteProto(document.key.path.toString(), document.type, document.data, version.seconds, version.nanos);
    }

    public final MutableDocument decodeDocument(WriteProto write) {
        // Read time is not part of the message; DocumentDecodeTask sets readTime afterwards from
        // separate columns.
        SnapshotVersion version = new SnapshotVersion(new Timestamp(write.seconds, write.nanos));
        return new MutableDocument(new DocumentKey(ResourcePath.fromString(write.name)), write.type, version, write.fields);
    }
}
