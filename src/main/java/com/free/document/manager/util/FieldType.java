/*
 * Enum with two constants, TextInput and Date, and no other members.
 */
package com.free.document.manager.util;

public enum FieldType {
    TextInput, Date
}
