package com.ixmelia.lib.util.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class VolleyHttpHeaderParser {

    /**
     * Builds the cache entry from the response's HTTP cache headers, as Volley does.
     */
    public static Cache.Entry volleyParseCacheHeaders(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
