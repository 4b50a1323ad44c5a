/*
 * Event with no fields; receiving its type is the whole message.
 */
package com.dalvenia.xyy.expressdelivery.event;

public class ScrollToTopEvent extends BaseEvent{
}
