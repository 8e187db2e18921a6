/*
 * Wraps a BigDecimal built from a double and serves as both state and command.
 */
package org.eclipse.smarthome.core.library.types;

import java.math.BigDecimal;

import org.eclipse.smarthome.core.types.Command;
import org.eclipse.smarthome.core.types.State;

/**
 * A decimal value, used as state and as command.
 * 
 */
public class DecimalType implements State, Command {

    private final BigDecimal value;

    public DecimalType(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1; NaN or infinity
        // throws NumberFormatException.
        this.value = BigDecimal.valueOf(value);
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        // Avoids exponent notation: 1.0E-7 prints as 0.00000010.
        return value.toPlainString();
    }
}
