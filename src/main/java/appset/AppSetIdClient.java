package appset;

import async.AsyncResult;

public final class AppSetIdClient {

    /**
     * Asks for the app set info by another route.
     */
    public interface InfoRequest {
        AsyncResult requestInfo();
    }

    public final InfoRequest fallback;

    public AppSetIdClient(InfoRequest fallback) {
        this.fallback = fallback;
    }
}
