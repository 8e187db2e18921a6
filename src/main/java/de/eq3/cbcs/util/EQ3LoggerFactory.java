/*
 * Wraps an slf4j logger in an IEQ3Logger. getLogger looks up the slf4j logger for the class once
 * and returns an anonymous adapter that forwards every call unchanged to it, so level checks,
 * placeholders and a trailing throwable behave as in slf4j.
 */
package de.eq3.cbcs.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out {@link IEQ3Logger}s backed by slf4j.
 */
public final class EQ3LoggerFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private EQ3LoggerFactory() {
    }

    public static IEQ3Logger getLogger(Class<?> clazz) {
        final Logger logger = LoggerFactory.getLogger(clazz);
        return new IEQ3Logger() {
            @Override
            public boolean isTraceEnabled() {
                return logger.isTraceEnabled();
            }

            @Override
            public boolean isDebugEnabled() {
                return logger.isDebugEnabled();
            }

            @Override
            public void trace(String message, Object... arguments) {
                // The arguments array goes to slf4j's varargs overload, which fills each {} in
                // order.
                logger.trace(message, arguments);
            }

            @Override
            public void debug(String message, Object... arguments) {
                logger.debug(message, arguments);
            }

            @Override
            public void info(String message, Object... arguments) {
                logger.info(message, arguments);
            }

            @Override
            public void warn(String message, Object... arguments) {
                logger.warn(message, arguments);
            }

            @Override
            public void error(String message, Object... arguments) {
                logger.error(message, arguments);
            }
        };
    }
}
