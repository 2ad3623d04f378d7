package com.beldalix.salezshark.network.upload;

/**
 * One stored file as the media upload answers it: key names the file to the CRM (docKey), and
 * filelink is its path on the media host.
 */
public class UploadedFileModel {

    private String key;

    private String filelink;

    public String getKey() {
        return key;
    }

    public String getFilelink() {
        return filelink;
    }
}
