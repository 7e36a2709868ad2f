/*
 * URL-encodes a value as UTF-8 form data, returning the value unchanged if the charset is
 * rejected.
 */
package com.prisavan.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtil {

    /**
     * UTF-8 URL 编码
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
