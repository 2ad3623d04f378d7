/*
 * Holds one record of dashboard sales figures as Gson reads it from JSON. Gson builds the object
 * through the no-args constructor and matches each JSON key to the field carrying the same
 * @SerializedName. The type does no computation or validation: each getter returns its field as
 * stored and each setter overwrites it, so any rule between fields, such as closed-won against
 * closed-loss counts, belongs to callers. Boxed fields stay null when their key is absent, while
 * the primitive fields default to 0, so callers must null-check boxed values before unboxing them.
 */
package com.beldalix.salezshark.features.dashboard.model;

import com.google.gson.annotations.SerializedName;

public class DashboardStatsModel {
    /**
     * Sales amounts arrive as Double, so a JSON number such as 1250.75 keeps its fraction;
     * targetSales below uses the same type, so a caller can compare the two directly once both are
     * non-null.
     */
    @SerializedName("actualSales")
    private Double actualSales;
    @SerializedName("calls")
    private Integer calls;
    @SerializedName("chat")
    private Integer chat;
    @SerializedName("closedLoss")
    private Integer closedLoss;
    /**
     * The OppIdList fields and the other Object-typed fields have no fixed Java type: Gson builds
     * whatever the JSON holds, such as a list for an array, a String for text or a Double for a
     * number, so a caller must check the runtime type before casting.
     */
    @SerializedName("closedLossOppIdList")
    private Object closedLossOppIdList;
    @SerializedName("closedLossValue")
    private Integer closedLossValue;
    @SerializedName("closedWon")
    private Integer closedWon;
    @SerializedName("closedWonOppIdList")
    private Object closedWonOppIdList;
    @SerializedName("closedWonValue")
    private Integer closedWonValue;
    @SerializedName("color")
    private Object color;
    /**
     * The date is held as the raw JSON string; nothing here parses it or checks its format, so the
     * text reaches the caller exactly as sent.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("demo")
    private Integer demo;
    @SerializedName("emails")
    private Integer emails;
    /**
     * The three forecast amounts are primitive long, unlike the boxed counts beside them, so a
     * missing key reads as 0 rather than null and a caller cannot tell an absent amount from a
     * real zero.
     */
    @SerializedName("foreCastBestCaseAmount")
    private long foreCastBestCaseAmount;
    @SerializedName("foreCastBestCaseCount")
    private Integer foreCastBestCaseCount;
    @SerializedName("foreCastBestCaseOppIdList")
    private Object foreCastBestCaseOppIdList;
    @SerializedName("foreCastCommitedAmount")
    private long foreCastCommitedAmount;
    @SerializedName("foreCastCommitedCount")
    private Integer foreCastCommitedCount;
    @SerializedName("foreCastCommitedOppIdList")
    private Object foreCastCommitedOppIdList;
    @SerializedName("foreCastPipeLineAmount")
    private long foreCastPipeLineAmount;
    @SerializedName("foreCastPipeLineCount")
    private Integer foreCastPipeLineCount;
    @SerializedName("foreCastPipeLineOppIdList")
    private Object foreCastPipeLineOppIdList;
    /**
     * leadConvertedCount is a Float, so it can carry a fractional value while the neighbouring
     * counts are Integer; oppWonRatio below is also a Float.
     */
    @SerializedName("leadConvertedCount")
    private Float leadConvertedCount;
    @SerializedName("leadCount")
    private Integer leadCount;
    @SerializedName("meetings")
    private Integer meetings;
    /**
     * openOpportunityCount and pipeLineContribution are boxed Long, so either may be null, and
     * unboxing a null into a long throws NullPointerException.
     */
    @SerializedName("openOpportunityCount")
    private Long openOpportunityCount;
    @SerializedName("oppWonRatio")
    private Float oppWonRatio;
    @SerializedName("opportunityCount")
    private Integer opportunityCount;
    /**
     * opportunityId is a primitive int, so a record without this key reports 0, which callers must
     * not mistake for a real identifier.
     */
    @SerializedName("opportunityId")
    private int opportunityId;
    @SerializedName("opportunityIdList")
    private Object opportunityIdList;
    @SerializedName("opportunityName")
    private String opportunityName;
    @SerializedName("others")
    private Integer others;
    @SerializedName("ownerId")
    private Integer ownerId;
    @SerializedName("ownerName")
    private String ownerName;
    @SerializedName("pipeLineContribution")
    private Long pipeLineContribution;
    @SerializedName("stageId")
    private Object stageId;
    @SerializedName("targetSales")
    private Double targetSales;
    @SerializedName("title")
    private String title;
    @SerializedName("userImageUrl")
    private Object userImageUrl;
    @SerializedName("userNameInitial")
    private Object userNameInitial;
    /**
     * value is declared as the abstract Number, so it takes whichever numeric form the JSON gives;
     * read it through intValue(), longValue() or doubleValue() rather than casting to one concrete
     * subclass.
     */
    @SerializedName("value")
    private Number value;

    /**
     * No args constructor for use in serialization
     */
    public DashboardStatsModel() {
    }

    /**
     * Each getter returns its field with no default or conversion, so a boxed result can be null
     * and a reference-typed result is the same object the model holds.
     */
    public Double getActualSales() {
        return actualSales;
    }

    public Integer getCalls() {
        return calls;
    }

    public Integer getChat() {
        return chat;
    }

    public Integer getClosedLoss() {
        return closedLoss;
    }

    public Object getClosedLossOppIdList() {
        return closedLossOppIdList;
    }

    public Integer getClosedLossValue() {
        return closedLossValue;
    }

    public Integer getClosedWon() {
        return closedWon;
    }

    public Object getClosedWonOppIdList() {
        return closedWonOppIdList;
    }

    public Integer getClosedWonValue() {
        return closedWonValue;
    }

    public Object getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public Integer getDemo() {
        return demo;
    }

    public Integer getEmails() {
        return emails;
    }

    /**
     * Returns a primitive long, so this never yields null; an absent key and a sent 0 both read as
     * 0.
     */
    public long getForeCastBestCaseAmount() {
        return foreCastBestCaseAmount;
    }

    public Integer getForeCastBestCaseCount() {
        return foreCastBestCaseCount;
    }

    public Object getForeCastBestCaseOppIdList() {
        return foreCastBestCaseOppIdList;
    }

    public long getForeCastCommitedAmount() {
        return foreCastCommitedAmount;
    }

    public Integer getForeCastCommitedCount() {
        return foreCastCommitedCount;
    }

    public Object getForeCastCommitedOppIdList() {
        return foreCastCommitedOppIdList;
    }

    public long getForeCastPipeLineAmount() {
        return foreCastPipeLineAmount;
    }

    public Integer getForeCastPipeLineCount() {
        return foreCastPipeLineCount;
    }

    public Object getForeCastPipeLineOppIdList() {
        return foreCastPipeLineOppIdList;
    }

    public Float getLeadConvertedCount() {
        return leadConvertedCount;
    }

    public Integer getLeadCount() {
        return leadCount;
    }

    public Integer getMeetings() {
        return meetings;
    }

    public Long getOpenOpportunityCount() {
        return openOpportunityCount;
    }

    public Float getOppWonRatio() {
        return oppWonRatio;
    }

    public Integer getOpportunityCount() {
        return opportunityCount;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public Object getOpportunityIdList() {
        return opportunityIdList;
    }

    public String getOpportunityName() {
        return opportunityName;
    }

    public Integer getOthers() {
        return others;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Long getPipeLineContribution() {
        return pipeLineContribution;
    }

    public Object getStageId() {
        return stageId;
    }

    public Double getTargetSales() {
        return targetSales;
    }

    public String getTitle() {
        return title;
    }

    public Object getUserImageUrl() {
        return userImageUrl;
    }

    public Object getUserNameInitial() {
        return userNameInitial;
    }

    /**
     * Returns the stored Number unchanged; a JSON value of 42, for example, comes back as a Number
     * whose intValue() is 42, whatever its concrete class.
     */
    public Number getValue() {
        return value;
    }

    /**
     * Setters each overwrite one field and check nothing, so passing null to a boxed setter clears
     * that value and later getters return null.
     */
    public void setActualSales(Double actualSales) {
        this.actualSales = actualSales;
    }

    public void setCalls(Integer calls) {
        this.calls = calls;
    }

    public void setChat(Integer chat) {
        this.chat = chat;
    }

    public void setClosedLoss(Integer closedLoss) {
        this.closedLoss = closedLoss;
    }

    public void setClosedLossOppIdList(Object closedLossOppIdList) {
        this.closedLossOppIdList = closedLossOppIdList;
    }

    public void setClosedLossValue(Integer closedLossValue) {
        this.closedLossValue = closedLossValue;
    }

    public void setClosedWon(Integer closedWon) {
        this.closedWon = closedWon;
    }

    public void setClosedWonOppIdList(Object closedWonOppIdList) {
        this.closedWonOppIdList = closedWonOppIdList;
    }

    public void setClosedWonValue(Integer closedWonValue) {
        this.closedWonValue = closedWonValue;
    }

    public void setColor(Object color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDemo(Integer demo) {
        this.demo = demo;
    }

    public void setEmails(Integer emails) {
        this.emails = emails;
    }

    /**
     * Takes a primitive long, so a forecast amount can be set to a number such as 0 but never
     * cleared to null.
     */
    public void setForeCastBestCaseAmount(long foreCastBestCaseAmount) {
        this.foreCastBestCaseAmount = foreCastBestCaseAmount;
    }

    public void setForeCastBestCaseCount(Integer foreCastBestCaseCount) {
        this.foreCastBestCaseCount = foreCastBestCaseCount;
    }

    public void setForeCastBestCaseOppIdList(Object foreCastBestCaseOppIdList) {
        this.foreCastBestCaseOppIdList = foreCastBestCaseOppIdList;
    }

    public void setForeCastCommitedAmount(long foreCastCommitedAmount) {
        this.foreCastCommitedAmount = foreCastCommitedAmount;
    }

    public void setForeCastCommitedCount(Integer foreCastCommitedCount) {
        this.foreCastCommitedCount = foreCastCommitedCount;
    }

    public void setForeCastCommitedOppIdList(Object foreCastCommitedOppIdList) {
        this.foreCastCommitedOppIdList = foreCastCommitedOppIdList;
    }

    public void setForeCastPipeLineAmount(long foreCastPipeLineAmount) {
        this.foreCastPipeLineAmount = foreCastPipeLineAmount;
    }

    public void setForeCastPipeLineCount(Integer foreCastPipeLineCount) {
        this.foreCastPipeLineCount = foreCastPipeLineCount;
    }

    public void setForeCastPipeLineOppIdList(Object foreCastPipeLineOppIdList) {
        this.foreCastPipeLineOppIdList = foreCastPipeLineOppIdList;
    }

    public void setLeadConvertedCount(Float leadConvertedCount) {
        this.leadConvertedCount = leadConvertedCount;
    }

    public void setLeadCount(Integer leadCount) {
        this.leadCount = leadCount;
    }

    public void setMeetings(Integer meetings) {
        this.meetings = meetings;
    }

    public void setOpenOpportunityCount(Long openOpportunityCount) {
        this.openOpportunityCount = openOpportunityCount;
    }

    public void setOppWonRatio(Float oppWonRatio) {
        this.oppWonRatio = oppWonRatio;
    }

    public void setOpportunityCount(Integer opportunityCount) {
        this.opportunityCount = opportunityCount;
    }

    /**
     * Takes a primitive int, so the id can only be reset to 0, never to null.
     */
    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }

    public void setOpportunityIdList(Object opportunityIdList) {
        this.opportunityIdList = opportunityIdList;
    }

    public void setOpportunityName(String opportunityName) {
        this.opportunityName = opportunityName;
    }

    public void setOthers(Integer others) {
        this.others = others;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPipeLineContribution(Long pipeLineContribution) {
        this.pipeLineContribution = pipeLineContribution;
    }

    public void setStageId(Object stageId) {
        this.stageId = stageId;
    }

    public void setTargetSales(Double targetSales) {
        this.targetSales = targetSales;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserImageUrl(Object userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserNameInitial(Object userNameInitial) {
        this.userNameInitial = userNameInitial;
    }

    /**
     * Accepts any Number subclass, so Integer, Long, Double or BigDecimal values can all be stored
     * in this one field.
     */
    public void setValue(Number value) {
        this.value = value;
    }
}
