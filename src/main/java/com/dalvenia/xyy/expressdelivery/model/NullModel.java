/*
 * Adds nothing to BaseModel; instances carry only the inherited members.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

public class NullModel extends BaseModel {

}
