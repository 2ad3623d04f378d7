/*
 * Carries one row of marketing dashboard data, with campaign, lead and opportunity figures and
 * their owners, as Gson reads it from JSON. Gson builds the object through the no-args constructor
 * and maps each key to the field with the matching @SerializedName. The class only stores values:
 * getters return the stored field and setters replace it, with no checks between fields. Instances
 * are the innermost values of the nested map in MarketingDataListModel, so a single response can
 * yield many of them. Boxed fields stay null when a key is absent, while the one primitive field
 * defaults to 0.
 */
package com.beldalix.salezshark.features.dashboard.model;

import com.google.gson.annotations.SerializedName;

public class MarketingDashboardModel {
    /**
     * Counts and ids are boxed Integer, so any of them may be null when the JSON omits it;
     * unboxing such a null into an int throws NullPointerException.
     */
    @SerializedName("campaignCount")
    private Integer campaignCount;
    @SerializedName("campaignId")
    private Integer campaignId;
    @SerializedName("campaignName")
    private String campaignName;
    @SerializedName("emailSentCount")
    private Integer emailSentCount;
    @SerializedName("industryName")
    private String industryName;
    @SerializedName("leadCount")
    private Integer leadCount;
    @SerializedName("leadCountViaCampaign")
    private Integer leadCountViaCampaign;
    @SerializedName("leadId")
    private Integer leadId;
    /**
     * leadIdList and opportunityIdList are typed Object, so Gson fills them with whatever the JSON
     * holds, such as a list for an array; check the runtime type before casting.
     */
    @SerializedName("leadIdList")
    private Object leadIdList;
    @SerializedName("leadOwnerId")
    private Integer leadOwnerId;
    @SerializedName("leadOwnerName")
    private String leadOwnerName;
    @SerializedName("leadSource")
    private String leadSource;
    @SerializedName("leadStatus")
    private String leadStatus;
    /**
     * opportunityAmount is the only primitive field here, so a missing amount reads as 0 instead
     * of null and cannot be told apart from a real zero amount.
     */
    @SerializedName("opportunityAmount")
    private long opportunityAmount;
    @SerializedName("opportunityCount")
    private Integer opportunityCount;
    @SerializedName("opportunityId")
    private Integer opportunityId;
    @SerializedName("opportunityIdList")
    private Object opportunityIdList;
    @SerializedName("opportunityOwnerName")
    private String opportunityOwnerName;
    @SerializedName("opportunitySource")
    private String opportunitySource;
    @SerializedName("totalConvertedCount")
    private Integer totalConvertedCount;
    @SerializedName("totalLeadCreatedCount")
    private Integer totalLeadCreatedCount;
    /**
     * userImageUrl and userNameInitials are plain Strings taken as sent; this class neither loads
     * the image nor derives the initials from a name.
     */
    @SerializedName("userImageUrl")
    private String userImageUrl;
    @SerializedName("userNameInitials")
    private String userNameInitials;

    /**
     * No args constructor for use in serialization
     */
    public MarketingDashboardModel() {
    }

    /**
     * Getters return fields as stored, so a null from a boxed getter means the key was absent or
     * null in the JSON, or a setter cleared it.
     */
    public Integer getCampaignCount() {
        return campaignCount;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public Integer getEmailSentCount() {
        return emailSentCount;
    }

    public String getIndustryName() {
        return industryName;
    }

    public Integer getLeadCount() {
        return leadCount;
    }

    public Integer getLeadCountViaCampaign() {
        return leadCountViaCampaign;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public Object getLeadIdList() {
        return leadIdList;
    }

    public Integer getLeadOwnerId() {
        return leadOwnerId;
    }

    public String getLeadOwnerName() {
        return leadOwnerName;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    /**
     * Returns a primitive long, so callers need no null check here.
     */
    public long getOpportunityAmount() {
        return opportunityAmount;
    }

    public Integer getOpportunityCount() {
        return opportunityCount;
    }

    public Integer getOpportunityId() {
        return opportunityId;
    }

    public Object getOpportunityIdList() {
        return opportunityIdList;
    }

    public String getOpportunityOwnerName() {
        return opportunityOwnerName;
    }

    public String getOpportunitySource() {
        return opportunitySource;
    }

    public Integer getTotalConvertedCount() {
        return totalConvertedCount;
    }

    public Integer getTotalLeadCreatedCount() {
        return totalLeadCreatedCount;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getUserNameInitials() {
        return userNameInitials;
    }

    /**
     * Each setter replaces one field without validation; nothing keeps related values such as
     * leadCount and totalConvertedCount consistent with each other.
     */
    public void setCampaignCount(Integer campaignCount) {
        this.campaignCount = campaignCount;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setEmailSentCount(Integer emailSentCount) {
        this.emailSentCount = emailSentCount;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setLeadCount(Integer leadCount) {
        this.leadCount = leadCount;
    }

    public void setLeadCountViaCampaign(Integer leadCountViaCampaign) {
        this.leadCountViaCampaign = leadCountViaCampaign;
    }

    public void setLeadId(Integer leadId) {
        this.leadId = leadId;
    }

    public void setLeadIdList(Object leadIdList) {
        this.leadIdList = leadIdList;
    }

    public void setLeadOwnerId(Integer leadOwnerId) {
        this.leadOwnerId = leadOwnerId;
    }

    public void setLeadOwnerName(String leadOwnerName) {
        this.leadOwnerName = leadOwnerName;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public void setLeadStatus(String leadStatus) {
        this.leadStatus = leadStatus;
    }

    /**
     * Takes a primitive long, so the amount can be set to 0 but never cleared to null.
     */
    public void setOpportunityAmount(long opportunityAmount) {
        this.opportunityAmount = opportunityAmount;
    }

    public void setOpportunityCount(Integer opportunityCount) {
        this.opportunityCount = opportunityCount;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    public void setOpportunityIdList(Object opportunityIdList) {
        this.opportunityIdList = opportunityIdList;
    }

    public void setOpportunityOwnerName(String opportunityOwnerName) {
        this.opportunityOwnerName = opportunityOwnerName;
    }

    public void setOpportunitySource(String opportunitySource) {
        this.opportunitySource = opportunitySource;
    }

    public void setTotalConvertedCount(Integer totalConvertedCount) {
        this.totalConvertedCount = totalConvertedCount;
    }

    public void setTotalLeadCreatedCount(Integer totalLeadCreatedCount) {
        this.totalLeadCreatedCount = totalLeadCreatedCount;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserNameInitials(String userNameInitials) {
        this.userNameInitials = userNameInitials;
    }
}
