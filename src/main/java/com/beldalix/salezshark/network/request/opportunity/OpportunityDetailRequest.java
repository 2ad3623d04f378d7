/*
 * Carries the inputs for fetching one opportunity: module id and type, the calling user, and a
 * nested holder for the opportunity id. Setters store values without checks, so unset longs stay 0
 * and unset references stay null.
 */
package com.beldalix.salezshark.network.request.opportunity;

public class OpportunityDetailRequest {
    private long moduleId;
    private String moduleType;
    private OpportunityParams opportunityParams;
    private long userId;

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setOpportunityParams(OpportunityParams opportunityParams) {
        this.opportunityParams = opportunityParams;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Wraps the id so it sits in a nested object rather than a top-level field.
     */
    public static class OpportunityParams {
        public long opportunityId;

        public OpportunityParams(long opportunityId) {
            this.opportunityId = opportunityId;
        }
    }
}
