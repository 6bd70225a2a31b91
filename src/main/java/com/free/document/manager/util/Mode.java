package com.free.document.manager.util;

/**
 * How a record screen opens: a new record, an existing one to change, or one to read only. Passed
 * as a Serializable intent extra.
 */
public enum Mode {
    NEW, EDIT, VIEW
}
