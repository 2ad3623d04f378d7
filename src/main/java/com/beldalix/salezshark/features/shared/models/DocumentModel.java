/*
 * Describes a document that is either parsed from JSON or built locally. The four-argument
 * constructor sets only name, creation time, path and creator, and leaves the id, content type,
 * size, flags and docs list null or zero. All other state is read through getters, and no setters
 * exist.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for documents
 */
public class DocumentModel {
    private String docId;
    private String name;
    private String path;
    private String contentType;
    private long size;
    private String createdBy;
    /**
     * Stored as a raw long; this class does not convert it.
     */
    private long createdDate;
    /**
     * The deleted flag is a String, not a boolean, and is returned exactly as stored.
     */
    private String isDeleted;
    private String createdByID;

    /**
     * The list comes from the JSON key docs and stays null when that key is absent or the local
     * constructor is used.
     */
    @SerializedName("docs")
    private ArrayList<String> docs;

    public DocumentModel(String name, long createdDate, String path, String createdBy) {
        this.name = name;
        this.createdDate = createdDate;
        this.path = path;
        this.createdBy = createdBy;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByID() {
        return createdByID;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDocId() {
        return docId;
    }

    public ArrayList<String> getDocs() {
        return docs;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Widens the long size to double, for example 2048 to 2048.0; values above 2^53 can lose
     * precision in the conversion.
     */
    public double getSize() {
        return size;
    }
}
