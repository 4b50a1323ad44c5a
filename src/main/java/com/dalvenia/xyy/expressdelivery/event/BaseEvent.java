package com.dalvenia.xyy.expressdelivery.event;

/**
 * 事件基类
 *
 */
public class BaseEvent {
}
