/*
 * Holds one public on/off flag that set overwrites and callers read directly.
 */
package forwarding;

public final class Toggle {
    public boolean on;

    public final void set(boolean on) {
        this.on = on;
    }
}
