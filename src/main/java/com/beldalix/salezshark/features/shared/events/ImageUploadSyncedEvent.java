package com.beldalix.salezshark.features.shared.events;

/**
 * Posted once an uploaded image or document is linked to its record. id is the record's (module)
 * id, url the full address of the uploaded file.
 */
public class ImageUploadSyncedEvent {
    private String url;
    private long id;

    public ImageUploadSyncedEvent(String url, long moduleId) {
        this.url = url;
        this.id = moduleId;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }
}
