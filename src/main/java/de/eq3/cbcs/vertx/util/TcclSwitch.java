package de.eq3.cbcs.vertx.util;

/**
 * Runs an action with the thread context class loader set to the loader of these classes, as
 * Vert.x loads verticles by name through the context class loader.
 */
public final class TcclSwitch {

    private TcclSwitch() {
    }

    public static void executeWithSwitchedClassloader(Runnable action) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // Vert.x resolves verticle class names through this loader while the action runs.
        thread.setContextClassLoader(TcclSwitch.class.getClassLoader());
        try {
            action.run();
        } finally {
            // Restored in finally, so the previous loader returns to the thread even when the
            // action throws.
            thread.setContextClassLoader(previous);
        }
    }
}
