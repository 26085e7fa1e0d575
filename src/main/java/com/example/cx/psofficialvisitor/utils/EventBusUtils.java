/*
 * Wraps the default EventBus, either building an ActionEvent from an int type or posting any
 * object as it is.
 */
package com.example.cx.psofficialvisitor.utils;

import com.example.cx.psofficialvisitor.bean.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具类
 */

public class EventBusUtils {
    public static void postActionStickyEvent(int eventType){
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.setEventType(eventType);

        // A sticky post also keeps the event, so subscribers registering later still receive it;
        // postActionEvent reaches current subscribers only.
        EventBus.getDefault().postSticky(actionEvent);
    }

    public static void postActionEvent(int eventType){
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.setEventType(eventType);

        EventBus.getDefault().post(actionEvent);
    }

    public static void sendEnevent(Object message) {
        EventBus.getDefault().post(message);
    }

}
