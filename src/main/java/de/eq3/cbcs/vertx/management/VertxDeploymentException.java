package de.eq3.cbcs.vertx.management;

/**
 * Thrown when the staged verticles cannot be deployed; the message names the manager's state.
 */
public class VertxDeploymentException extends Exception {

	private static final long serialVersionUID = 1L;

	public VertxDeploymentException(String message, VertxManagerState state) {
		// The state is appended through its toString; a null state prints as "null".
		super(message + " [state " + state + "]");
	}
}
