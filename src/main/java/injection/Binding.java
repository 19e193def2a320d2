package injection;

import java.util.ArrayList;
import java.util.List;

/**
 * A binding's value lists its inputs in order, each source replaced by its value.
 */
public class Binding implements ValueSource {
    private final Object[] inputs;

    protected Binding(Object... inputs) {
        this.inputs = inputs;
    }

    @Override
    public final Object get() {
        List<Object> values = new ArrayList<>();
        for (Object input : inputs) {
            values.add(input instanceof ValueFactory ? ((ValueFactory) input).get() : input);
        }
        return values;
    }
}
