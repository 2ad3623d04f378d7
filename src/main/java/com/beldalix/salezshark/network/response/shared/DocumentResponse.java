/*
 * Reply envelope whose data array, renamed by the annotation, is read into a list of DocumentModel
 * returned by getDocuments. The list is null if the key is absent.
 */
package com.beldalix.salezshark.network.response.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class DocumentResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<DocumentModel> documents;

    public ArrayList<DocumentModel> getDocuments() {
        return documents;
    }
}
