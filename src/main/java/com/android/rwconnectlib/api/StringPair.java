/*
 * Two global strings shared through static fields, unset until assigned.
 */
package com.android.rwconnectlib.api;

public class StringPair {
    public static String first = null;
    public static String second = null;
}
