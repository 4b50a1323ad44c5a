package com.ixmelia.lib;

import com.ixmelia.lib.util.ErrorConnectModel;

/**
 * Result callback for network requests. A failed request (no connection, HTTP error or an
 * unreadable reply) is reported through onFail; tag names the request, normally its method name.
 */
public interface NetWorkCallBack {

    void onSuccess(Object result);

    void onFail(String tag, ErrorConnectModel model);
}
