package de.eq3.cbcs.hmipcommand;

/**
 * A command that changes the device object model.
 */
public abstract class AbstractObjectModelCommand {

    /**
     * @return true if the command has been carried out (or has nothing to do)
     */
    public abstract boolean executeCommand();
}
