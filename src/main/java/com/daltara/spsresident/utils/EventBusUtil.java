/*
 * Posts the event on the default EventBus, where each subscriber registered for its type receives
 * it.
 */
package com.daltara.spsresident.utils;

import com.daltara.spsresident.bean.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void sendEvent(Event<?> event) {
        EventBus.getDefault().post(event);
    }
}
