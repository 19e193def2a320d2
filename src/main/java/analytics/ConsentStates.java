package analytics;

public final class ConsentStates {

    /**
     * '0' is denied and '1' granted; any other code is uninitialized.
     */
    public static ConsentState fromCode(char code) {
        switch (code) {
            case '0':
                return ConsentState.DENIED;
            case '1':
                return ConsentState.GRANTED;
            default:
                return ConsentState.UNINITIALIZED;
        }
    }
}
