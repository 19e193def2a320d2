package serialization;

import java.util.Map;

// Handlers by exact class (ObjectHandler and ValueHandler values), the default handler and the
// flag handed to every handler.
public final class EncoderConfig {
    public Map objectHandlers;
    public Map valueHandlers;
    public ObjectHandler defaultHandler;
    public boolean options;

    public EncoderConfig(Map objectHandlers, Map valueHandlers, ObjectHandler defaultHandler, boolean options) {
        this.objectHandlers = objectHandlers;
        this.valueHandlers = valueHandlers;
        this.defaultHandler = defaultHandler;
        this.options = options;
    }
}
