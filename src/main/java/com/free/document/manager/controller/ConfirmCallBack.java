/*
 * Callback with separate handlers for a yes choice and a no choice.
 */
package com.free.document.manager.controller;

public interface ConfirmCallBack {
    public void yesClicked();

    public void noClicked();

}
