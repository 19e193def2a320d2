package injection;

public final class Providers {

    /**
     * A source that asks the factory once and then gives the same value.
     */
    public static ValueSource cached(ValueFactory factory) {
        return new ValueSource() {
            private Object value;

            @Override
            public synchronized Object get() {
                if (value == null) {
                    value = factory.get();
                }
                return value;
            }
        };
    }
}
