package de.eq3.cbcs.vertx.contract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Deploy the annotated verticle only once the named condition is a key of the shared map
 * "deployment.conditions".
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(WaitForConditions.class)
public @interface WaitForCondition {
    /**
     * The key looked for in the shared map. Only its presence counts.
     */
    String value();
}
