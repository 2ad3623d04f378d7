/*
 * Describes one navigation entry. The id and name are fixed at construction, while the icon, type,
 * selection and error flag can be changed afterward.
 */
package com.beldalix.salezshark.features.shared.models;

public class NavigationModel {
    private String name;
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;
    private boolean selected;
    /**
     * Starts at 1 rather than 0, so an entry never given a type reports 1.
     */
    private int type = 1;
    private int id;
    private boolean showError;

    public NavigationModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setType(int type) {
        this.type = type;
    }
}
