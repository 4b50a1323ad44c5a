/*
 * Event with no fields, so its type alone carries the signal.
 */
package com.dalvenia.xyy.expressdelivery.event;

public class FinishHomeLoadMore extends BaseEvent{
}
