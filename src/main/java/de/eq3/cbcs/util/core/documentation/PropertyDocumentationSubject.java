/*
 * Deployment kinds a documented property applies to, each with a display text returned by value;
 * LOCAL_AND_CLOUD marks properties used in both deployments.
 */
package de.eq3.cbcs.util.core.documentation;

public enum PropertyDocumentationSubject {
    LOCAL("Local Deployment"),
    CLOUD("Cloud Deployment"),
    LOCAL_AND_CLOUD("Local and Cloud Deployment");

    private final String subject;

    PropertyDocumentationSubject(String subject) {
        this.subject = subject;
    }

    public String value() {
        return this.subject;
    }
}
