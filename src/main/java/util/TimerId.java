/*
 * Names timers for delayed tasks; INDEX_BACKFILL is the sole constant.
 */
package util;

public enum TimerId {
    INDEX_BACKFILL
}
