package de.eq3.cbcs.util.core.documentation;

/**
 * Syntax of a documented property's value.
 */
public enum PropertyDocumentationValueSyntax {
    /**
     * Each constant names one syntax, and no constant covers an unknown or mixed value.
     */
    STR,
    INT,
    BOOL,
    URL
}
