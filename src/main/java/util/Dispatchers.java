package util;

import java.util.concurrent.Executor;

public final class Dispatchers {
    // Runs each task on the calling thread.
    public static final Executor direct = Runnable::run;
}
