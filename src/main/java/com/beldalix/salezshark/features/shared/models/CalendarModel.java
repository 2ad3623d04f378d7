/*
 * Holds one calendar day's display parts plus two flags. The day, date, month and full date are
 * fixed at construction, while the focus and red flags can be changed afterward through their
 * setters.
 */
package com.beldalix.salezshark.features.shared.models;

/**
 * Model for a day in the calendar view
 */
public class CalendarModel {
    private String day;
    /**
     * The day of month is kept as an int, while the other parts are strings.
     */
    private int date;
    private String month;
    private String fullDate;

    private boolean isFocused;
    /**
     * The constructor does not set this, so it starts false until setShowRed is called.
     */
    private boolean showRed;

    /**
     * fullDate is stored as given; nothing checks that it agrees with day, date and month.
     */
    public CalendarModel(String day, int date, String month, String fullDate, boolean isFocused) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.fullDate = fullDate;
        this.isFocused = isFocused;
    }

    public int getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getFullDate() {
        return fullDate;
    }

    public String getMonth() {
        return month;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public void setFocused(boolean focused) {
        isFocused = focused;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }
}
