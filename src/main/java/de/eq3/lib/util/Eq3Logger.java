package de.eq3.lib.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger of the ccu side; a thin wrapper over slf4j ({} placeholders, a throwable as last
 * argument).
 */
public class Eq3Logger {

	private final Logger logger;

	public Eq3Logger(Class<?> clazz) {
		// The logger is named after the full class name, so a logging configuration by package
		// applies to it.
		logger = LoggerFactory.getLogger(clazz);
	}

	public void debug(String message, Object... arguments) {
		// The arguments are passed on as one array, so placeholders and a trailing throwable
		// behave as in slf4j.
		logger.debug(message, arguments);
	}

	public void info(String message, Object... arguments) {
		logger.info(message, arguments);
	}

	public void warn(String message, Object... arguments) {
		logger.warn(message, arguments);
	}

	public void error(String message, Object... arguments) {
		logger.error(message, arguments);
	}
}
