package de.eq3.cbcs.util.core.documentation;

/**
 * Syntax of a documented property's value; value() gives the readable label.
 */
public enum PropertyDocumentationValueSyntax {
    STR("String"),
    INT("Integer"),
    BOOL("Boolean"),
    URL("URL");

    private final String syntax;

    PropertyDocumentationValueSyntax(String syntax) {
        this.syntax = syntax;
    }

    public String value() {
        return this.syntax;
    }
}
