/*
 * Holds one bank account record as plain fields that callers fill through setters and read through
 * getters. No method checks or changes a value, so each getter returns exactly what was last set,
 * or null for a text field never set. Because the class implements Serializable, the whole record,
 * with every non-transient field, goes through Java serialization together.
 */
package com.free.document.manager.model;

import java.io.Serializable;

/**
 * A saved bank account. The title is the bank's name; the id is the save time in milliseconds
 * and is shown as the last-updated date.
 */
public class BankDetailModel implements Serializable {
    /**
     * Kept as text, so ordering by it compares characters, not numbers; parse it to a long before
     * using it as a time.
     */
    String id;
    String title;
    String accountHolderName;
    /**
     * The account number is free-form text; leading zeros and spaces survive because it is never
     * parsed as a number.
     */
    String accNumber;
    String userId;
    String website;
    /**
     * IFSC, MICR, sort code, IBAN, BIC and SWIFT are separate optional fields. Nothing here ties
     * them to a country, so any of them may stay null for a given record.
     */
    String ifscCode;
    String micr;
    String sort_code;
    String iban_no;
    String bic;
    String swift_code;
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

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAccNumber() {
        return accNumber;
    }

    public void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getMicr() {
        return micr;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    public String getIban_no() {
        return iban_no;
    }

    public void setIban_no(String iban_no) {
        this.iban_no = iban_no;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getSwift_code() {
        return swift_code;
    }

    public void setSwift_code(String swift_code) {
        this.swift_code = swift_code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
