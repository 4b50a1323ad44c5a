/*
 * BaseModel carrying only a code and a message, given directly or copied from another model;
 * apiName stays null.
 */
package com.ixmelia.lib.util;

import com.ixmelia.lib.model.BaseModel;

public class ErrorConnectModel extends BaseModel {
    public ErrorConnectModel(int code, String msg) {
        setCode(code);
        setMessage(msg);
    }

    public ErrorConnectModel(BaseModel model) {
        setCode(model.getCode());
        setMessage(model.getMessage());
    }
}
