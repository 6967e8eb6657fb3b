/*
 * Checks whether a string is an http or https address, via URLUtil.
 */
package com.melmemex.fivetv.util;

import android.webkit.URLUtil;

public class i {

    public static boolean b(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
