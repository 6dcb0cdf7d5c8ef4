// Stand-in for the host IDE's StringUtil.
package com.qnx.tools.utils;

public final class StringUtil {

    /** "my-app" gives "my_app", "1a" gives "_1a". */
    public static String toValidJavaIdentifier(String text) {
        StringBuilder result = new StringBuilder(text.length() + 1);
        for (char c : text.toCharArray()) {
            result.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        if (result.length() > 0 && !Character.isJavaIdentifierStart(result.charAt(0))) {
            result.insert(0, '_');
        }
        return result.toString();
    }

    public static String quotify(String text) {
        return '"' + text + '"';
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
