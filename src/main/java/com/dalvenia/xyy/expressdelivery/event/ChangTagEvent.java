package com.dalvenia.xyy.expressdelivery.event;

/**
 * Event carrying one integer tag; receivers decide what it selects.
 */
public class ChangTagEvent extends BaseEvent{
    public int tag;

    public ChangTagEvent(int tag) {
        this.tag = tag;
    }
}
