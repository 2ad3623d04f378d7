package com.beldalix.salezshark.features.shared.models;

/**
 * A person shown as an avatar in an image row: the user's id, picture URL and name (the name
 * gives the text placeholder while the picture loads).
 */
public class ImageModel {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
