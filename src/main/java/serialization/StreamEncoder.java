package serialization;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

// Writes values as text straight to output, so a failure leaves the text written so far.
public final class StreamEncoder {
    public final Writer output;
    private final Map objectHandlers;
    private final Map valueHandlers;
    private final ObjectHandler defaultHandler;
    private final boolean options;

    public StreamEncoder(Writer output, Map objectHandlers, Map valueHandlers, ObjectHandler defaultHandler, boolean options) {
        this.output = output;
        this.objectHandlers = objectHandlers;
        this.valueHandlers = valueHandlers;
        this.defaultHandler = defaultHandler;
        this.options = options;
    }

    // The object handler for the value's class, else its value handler, else the default handler
    // (also for null).
    public final void add(Object value) throws IOException {
        Class type = value == null ? null : value.getClass();
        ObjectHandler handler = type == null ? null : (ObjectHandler) objectHandlers.get(type);
        ValueHandler valueHandler = type == null ? null : (ValueHandler) valueHandlers.get(type);
        if (handler == null && valueHandler != null) {
            output.write(valueHandler.toText(value, options));
            return;
        }
        (handler != null ? handler : defaultHandler).write(value, this, options);
    }

    // Ends the record with a line break.
    public final void finish() throws IOException {
        output.write('\n');
    }
}
