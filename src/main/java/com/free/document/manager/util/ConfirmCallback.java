/*
 * Declares the two answers of a yes-or-no confirmation as separate callbacks.
 */
package com.free.document.manager.util;

public interface ConfirmCallback {
    void yesClicked();

    void noClicked();
}
