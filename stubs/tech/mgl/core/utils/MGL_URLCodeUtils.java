// Stand-in for the maker's tech.mgl core library (not served): only the members this project calls.
package tech.mgl.core.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MGL_URLCodeUtils {

    // a malformed escape such as "%zz" throws IllegalArgumentException
    public static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
