/*
 * Holds six per-status task counts as Integer values with plain getters and setters and no totals
 * or checks; an unset count reads as null, not 0.
 */
package com.beldalix.salezshark.features.mytask.model;

public class MyTasksStatusCountModel {

    private Integer Cancelled;
    private Integer Completed;
    private Integer Open;
    /**
     * The field is spelled OverDue while its accessors are getOverdue and setOverdue, so the
     * property name seen through the accessors is overdue.
     */
    private Integer OverDue;
    private Integer Rescheduled;
    private Integer Today;

    public Integer getCancelled() {
        return Cancelled;
    }

    public Integer getCompleted() {
        return Completed;
    }

    public Integer getOpen() {
        return Open;
    }

    public Integer getOverdue() {
        return OverDue;
    }

    public Integer getRescheduled() {
        return Rescheduled;
    }

    public Integer getToday() {
        return Today;
    }

    public void setCancelled(Integer cancelled) {
        this.Cancelled = cancelled;
    }

    public void setCompleted(Integer completed) {
        this.Completed = completed;
    }

    public void setOpen(Integer open) {
        this.Open = open;
    }

    public void setOverdue(Integer overdue) {
        this.OverDue = overdue;
    }

    public void setRescheduled(Integer rescheduled) {
        this.Rescheduled = rescheduled;
    }

    public void setToday(Integer today) {
        this.Today = today;
    }

}
