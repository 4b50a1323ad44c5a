/*
 * Event carrying one boolean hidden flag, given to its constructor.
 */
package com.dalvenia.xyy.expressdelivery.event;

public class HiddenMainTabEvent extends BaseEvent{
    public boolean hidden=false;

    public HiddenMainTabEvent(boolean hidden) {
        this.hidden = hidden;
    }
}
