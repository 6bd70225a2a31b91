/*
 * Serializable record of a purchase that may carry a warranty. It holds a title, purchase and due
 * dates, a bill amount, a remark, warranty and pinned flags, and a calendar id. Dates and the
 * amount are plain strings, and the accessors copy values in and out with no checks.
 */
package com.free.document.manager.model;

import java.io.Serializable;

public class WarrantyModel implements Serializable {
    String id;
    String title;
    String dueDate;
    String billAmount;
    String purchaseDate;
    /**
     * Both flags start as false, and hasWarranty is set independently of whether dueDate holds a
     * value.
     */
    boolean hasWarranty, is_pinned;
    /**
     * Starts at -1 rather than 0, so a record that never had setCalendarId called reads back -1.
     */
    long calendarId = -1;
    String remark;

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isHasWarranty() {
        return hasWarranty;
    }

    public void setHasWarranty(boolean hasWarranty) {
        this.hasWarranty = hasWarranty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
