/*
 * Declares callbacks for tracking which document keys stay referenced, including target removal
 * and transaction start and commit, plus attaching a ReferenceSet.
 */
package store;

import model.DocumentKey;
import refs.ReferenceSet;

public interface ReferenceDelegate {
    void addReference(DocumentKey key);

    void trackDocument(DocumentKey key);

    void untrackDocument(DocumentKey key);

    void toggleDocument(DocumentKey key);

    void removeTarget(TargetData target);

    void onTransactionStarted();

    void onTransactionCommitted();

    void setReferenceDelegate(ReferenceSet references);

    long getLastBatchId();
}
