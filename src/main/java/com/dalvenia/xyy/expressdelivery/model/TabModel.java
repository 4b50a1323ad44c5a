package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * The tab bar read from a raw JSON file: list holds the tabs in display order.
 */
public class TabModel {

    private List<TabItemModel> list;

    public List<TabItemModel> getList() {
        return list;
    }

    public void setList(List<TabItemModel> list) {
        this.list = list;
    }
}
