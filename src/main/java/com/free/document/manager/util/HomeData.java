/*
 * Empty class with no fields or methods.
 */
package com.free.document.manager.util;

public class HomeData {
}
