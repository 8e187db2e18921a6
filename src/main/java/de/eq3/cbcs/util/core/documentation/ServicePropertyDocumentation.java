/*
 * Field annotation kept at runtime, so reflection can read a property's subject, section, value
 * syntax and description. When omitted, defaultsTo falls back to an empty string and optional to
 * false.
 */
package de.eq3.cbcs.util.core.documentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ServicePropertyDocumentation {
    PropertyDocumentationSubject subject();

    PropertyDocumentationSection section();

    PropertyDocumentationValueSyntax syntax();

    String defaultsTo() default "";

    boolean optional() default false;

    String description();
}
