/*
 * Event carrying one int tag value, fixed when it is constructed.
 */
package com.dalvenia.xyy.expressdelivery.event;

public class ChangeTagEvent extends BaseEvent{
    public int tag;

    public ChangeTagEvent(int tag) {
        this.tag = tag;
    }
}
