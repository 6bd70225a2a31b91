/*
 * Declares a single no-argument callback invoked when a click is handled.
 */
package com.free.document.manager.util;

public interface ClickCallback {
    void onClick();
}
