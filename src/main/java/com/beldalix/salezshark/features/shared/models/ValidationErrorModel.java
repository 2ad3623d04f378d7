/*
 * Read-only holder for one validation error's id, message and sortOrder, with getters but no
 * setters or constructor parameters.
 */
package com.beldalix.salezshark.features.shared.models;

@SuppressWarnings("unused")
public class ValidationErrorModel {
    private int id;
    private String message;
    private int sortOrder;

    public int getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }
}
