package rpcclient;

public final class ClientStream {
    public final Method method;
    public final StreamState state = new StreamState();
    // Set when the request goes out as a GET with its payload in the query string.
    public boolean useGet;

    public ClientStream(Method method) {
        this.method = method;
    }

    public static final class Method {
        public final String fullName;

        public Method(String fullName) {
            this.fullName = fullName;
        }
    }
}
