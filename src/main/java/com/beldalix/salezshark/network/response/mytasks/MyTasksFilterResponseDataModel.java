/*
 * Describes one filter option: an id, a display value, a filter type, an associated filter name, a
 * time string and a sort order, plus selected and dirty flags. The values list holds more models
 * of the same type, so an option can nest child options to any depth.
 */
package com.beldalix.salezshark.network.response.mytasks;

import java.util.ArrayList;

public class MyTasksFilterResponseDataModel {



    /**
     * Boxed Integer, so an id can be null, unlike the primitive sortOrder.
     */
    private Integer id;

    /**
     * Both flags start false; isSelected is read through isSelected() and written through
     * setSelected(), and isDirty likewise through isDirty() and setDirty().
     */
    private boolean isSelected;

    private boolean isDirty;

    private String value;
    private String filterType;
    private String associatedFilterName;

    /**
     * Null until set; each child is itself a MyTasksFilterResponseDataModel with its own values
     * list.
     */
    private ArrayList<MyTasksFilterResponseDataModel> values;

    private String time;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int sortOrder;

    public String getAssociatedFilterName() {
        return associatedFilterName;
    }

    public String getFilterType() {
        return filterType;
    }

    public Integer getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<MyTasksFilterResponseDataModel> getValues() {
        return values;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAssociatedFilterName(String associatedFilterName) {
        this.associatedFilterName = associatedFilterName;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(ArrayList<MyTasksFilterResponseDataModel> values) {
        this.values = values;
    }
}
