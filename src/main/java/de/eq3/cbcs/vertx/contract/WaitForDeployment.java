package de.eq3.cbcs.vertx.contract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Deploy the annotated verticle only once the named verticle (a class name or its ending) is
 * deployed.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WaitForDeployment {
    /**
     * Matched against a full class name or its ending, for example a simple name.
     */
    String value();
}
