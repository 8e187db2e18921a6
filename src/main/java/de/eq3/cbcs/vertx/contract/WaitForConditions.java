package de.eq3.cbcs.vertx.contract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Several conditions that must all be met before the annotated verticle is deployed.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WaitForConditions {
    /**
     * Repeating WaitForCondition on one class fills this array, so getAnnotationsByType finds each
     * condition.
     */
    WaitForCondition[] value();
}
