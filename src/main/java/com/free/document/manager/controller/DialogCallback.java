/*
 * Callback with a single method, called when something is dismissed.
 */
package com.free.document.manager.controller;

public interface DialogCallback {
    void onDismiss();
}
