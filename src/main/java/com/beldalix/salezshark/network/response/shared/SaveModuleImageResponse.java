/*
 * Reply to a module image save. Beside the BaseResponse fields it reads a files array, not data,
 * into UploadedFileModel items.
 */
package com.beldalix.salezshark.network.response.shared;

import com.beldalix.salezshark.network.upload.UploadedFileModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class SaveModuleImageResponse extends BaseResponse {

    private ArrayList<UploadedFileModel> files;

    public ArrayList<UploadedFileModel> getFiles() {
        return files;
    }
}
