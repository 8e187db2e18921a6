package de.eq3.cbcs.util;

/**
 * Logger of the cbcs side; a thin wrapper over slf4j ({} placeholders, a throwable as last
 * argument).
 */
public interface IEQ3Logger {

    /**
     * Callers check these before building costly log arguments.
     */
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    /**
     * Same placeholder and throwable rules as slf4j.
     */
    void trace(String message, Object... arguments);

    void debug(String message, Object... arguments);

    void info(String message, Object... arguments);

    void warn(String message, Object... arguments);

    void error(String message, Object... arguments);
}
