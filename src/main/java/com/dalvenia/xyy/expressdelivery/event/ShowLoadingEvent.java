/*
 * Event carrying one boolean bShow flag, given to its constructor.
 */
package com.dalvenia.xyy.expressdelivery.event;

public class ShowLoadingEvent extends BaseEvent{
    public boolean bShow;

    public ShowLoadingEvent(boolean bShow) {
        this.bShow = bShow;
    }
}
