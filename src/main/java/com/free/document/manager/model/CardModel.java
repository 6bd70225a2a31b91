/*
 * Holds one payment card record as plain text fields behind accessors that store and return values
 * unchanged, with null for anything never set. Because it is Serializable, the PIN and CVV go
 * through Java serialization along with the record's other non-transient fields.
 */
package com.free.document.manager.model;

import java.io.Serializable;

/**
 * A saved payment card. All values are free-form text; the id is the save time in milliseconds.
 */
public class CardModel implements Serializable {
    String id;
    String title;
    String nameOnCard;
    /**
     * The card type is any text rather than an enum, so no value is rejected, and comparisons must
     * match its exact spelling.
     */
    String cardType;
    String cardNumber;
    String pin;
    String cvv;
    /**
     * Expiry month and year are kept apart as strings, so a value such as 07 keeps its leading
     * zero, and no date check is made.
     */
    String expiryMonth;
    String expiryYear;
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

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
