package app;

import android.app.Application;

import injection.ValueSource;

/**
 * The graph's root module; its value is the application.
 */
public final class ApplicationModule implements ValueSource {
    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Override
    public final Object get() {
        return application;
    }
}
