/*
 * Parameterless callback that signals an operation finished successfully.
 */
package com.free.document.manager.util;

public interface OnSuccessResponse {
    void success();
}
