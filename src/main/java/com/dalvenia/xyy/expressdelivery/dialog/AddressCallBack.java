/*
 * Callbacks that receive the province, city or district chosen at each level of an address picker.
 */
package com.dalvenia.xyy.expressdelivery.dialog;

public interface AddressCallBack {
    void selectProvince(AddressManager.Province bean);
    void selectCity(AddressManager.City bean);
    void selectDistrict(AddressManager.District bean);
}
