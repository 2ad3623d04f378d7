package com.beldalix.salezshark.network.upload;

import java.util.List;

/**
 * Answer of the media upload: {"files": [{"key": ..., "filelink": ...}]}, one entry per file sent.
 */
public class FileUploadResponse {

    private List<UploadedFileModel> files;

    public List<UploadedFileModel> getFiles() {
        return files;
    }
}
