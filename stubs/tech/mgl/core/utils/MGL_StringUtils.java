// Stand-in for the maker's tech.mgl core library (not served): only the members this project calls.
package tech.mgl.core.utils;

import org.apache.commons.lang3.StringUtils;

public class MGL_StringUtils {

    public static String getFirstNonEmptyString(String... values) {
        return StringUtils.firstNonEmpty(values);
    }

    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isNotBlank(String value) {
        return StringUtils.isNotBlank(value);
    }
}
