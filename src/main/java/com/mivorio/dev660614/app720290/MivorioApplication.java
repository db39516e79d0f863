/*
 * Stores itself in a static field during onCreate, which runs before any activity, so getInstance
 * returns null only before that point.
 */
package com.mivorio.dev660614.app720290;

import android.app.Application;

/**
 * The app's Application; getInstance() hands the running instance to code that has no context
 * of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
