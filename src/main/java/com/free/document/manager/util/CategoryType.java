/*
 * Enumerates the app's category and menu kinds, from document stores to settings and help screens.
 */
package com.free.document.manager.util;

public enum CategoryType {
    Document,
    Cards,
    PasswordManager,
    BankDetails,
    SecretNotes,
    BusinessCard,
    FileManager,
    RecordingManager,
    InsuraceManager,
    Custom,
    WarrantyManager,
    TermsCondition,
    RateReview,
    Help,
    About,
    Setting,
    Chat;
}
