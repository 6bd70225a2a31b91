/*
 * Serializable record for an insurance policy: title, holder name, policy number, due date,
 * insured amount, remark and a pinned flag. Every value, including the date and the amount, is
 * kept as a string. The accessors store and return values unchanged, with no parsing or
 * validation.
 */
package com.free.document.manager.model;

import java.io.Serializable;

public class InsuranceModel implements Serializable {
    String id;
    String title;
    String holder_name;
    String policy_number;
    /**
     * Held as free text, and nothing here checks its format, so any date comparison must parse it
     * first.
     */
    String due_date;
    /**
     * Also text, so a caller must parse it before doing any arithmetic with it.
     */
    String amount_insured;
    String remark;
    boolean is_pinned;

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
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

    public String getHolder_name() {
        return holder_name;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getAmount_insured() {
        return amount_insured;
    }

    public void setAmount_insured(String amount_insured) {
        this.amount_insured = amount_insured;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
