/*
 * Pairs a target object with its integer id; instances compare by identity.
 */
package store;

public final class TargetData {
    public final Object target;
    public final int targetId;

    public TargetData(Object target, int targetId) {
        this.target = target;
        this.targetId = targetId;
    }
}
