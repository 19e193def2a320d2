package workers;

import core.Client;
import util.AsyncQueue;
import util.Function;

/**
 * Creates the client on the queue it is given.
 */
public final class Worker implements Function {
    @Override
    public final Object apply(Object queue) {
        return new Client((AsyncQueue) queue);
    }
}
