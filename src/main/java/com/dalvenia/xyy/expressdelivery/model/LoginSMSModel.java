/*
 * Extends BaseModel with one string payload, stored and returned unchanged; the field is
 * package-private, so same-package code can also reach it directly.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

public class LoginSMSModel extends BaseModel {

    String data;


    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

}
