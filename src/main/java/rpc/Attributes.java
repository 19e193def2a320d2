/*
 * Declares no fields; the shared EMPTY instance is its only constant.
 */
package rpc;

public final class Attributes {
    public static final Attributes EMPTY = new Attributes();
}
