/*
 * Holds one selectable statistic entry: a count, a subject id, a type label and a selection flag,
 * with plain getters and setters.
 */
package com.beldalix.salezshark.features.mytask.model;

public class MyTasksStatsModel {

    private Integer count;
    /**
     * Primitive boolean, so it starts false and can never be null, unlike count and subjectId,
     * which start null.
     */
    private boolean isSelected;
    private Integer subjectId;
    private String type;

    public Integer getCount() {
        return count;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public String getType() {
        return type;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
