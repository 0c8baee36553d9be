package com.prilabex.ioscaller.contactios.util;

public class ObjectUtils {

    /**
     * Null-safe equality: two nulls are equal, a null and a string are not.
     */
    public static boolean isStringEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
