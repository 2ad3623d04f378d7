/*
 * Describes a paged association change between a source module and an associated module: lists of
 * ids to add and to remove, the association id, page limit and index, and the user. All fields are
 * reference types, so anything not set stays null. Each numeric field has a long setter that boxes
 * the value and a Long setter that also accepts null.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;

public class AssociatedOpportunityRequest extends BaseRequest {
    private ArrayList<Long> addAssociationId;
    private String associatedModule;
    private Long associationId;
    private Long limit;
    private Long pageIndex;
    private ArrayList<Long> removeAssociationId;
    private String sourceModule;
    private Long userId;

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show up in
     * this request.
     */
    public void setAddAssociationId(ArrayList<Long> addAssociationId) {
        this.addAssociationId = addAssociationId;
    }

    public void setAssociatedModule(String associatedModule) {
        this.associatedModule = associatedModule;
    }

    public void setAssociationId(long associationId) {
        this.associationId = Long.valueOf(associationId);
    }

    public void setAssociationId(Long associationId) {
        this.associationId = associationId;
    }

    public void setLimit(long limit) {
        this.limit = Long.valueOf(limit);
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = Long.valueOf(pageIndex);
    }

    public void setPageIndex(Long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRemoveAssociationId(ArrayList<Long> removeAssociationId) {
        this.removeAssociationId = removeAssociationId;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public void setUserId(long userId) {
        this.userId = Long.valueOf(userId);
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
