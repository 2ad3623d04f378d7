/*
 * Holds a suggestion's name, designation and image URL, all set once in the constructor and
 * exposed only through getters, with no setters to change them.
 */
package com.beldalix.salezshark.features.shared.models;

public class SuggestionModel {
    private String name;
    private String designation;
    private String imageUrl;

    public SuggestionModel(String name, String designation, String imageUrl) {
        this.name = name;
        this.designation = designation;
        this.imageUrl = imageUrl;
    }

    public String getDesignation() {
        return designation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
