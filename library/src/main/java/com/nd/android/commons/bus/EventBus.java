/*
 * Wraps the greenrobot default bus so screens can register any object unconditionally. Only
 * objects with an @Subscribe method in their class chain are registered, and neither a second
 * register nor unregistering an unregistered object reaches the bus.
 */
package com.nd.android.commons.bus;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 页面事件总线：把带有@Subscribe方法的接收者注册到应用共用的事件总线（org.greenrobot.eventbus）
 */
public final class EventBus {

    private EventBus() {
    }

    /**
     * 注册接收者；没有@Subscribe方法的对象不注册
     */
    public static void registerAnnotatedReceiver(Object receiver) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        // greenrobot's register throws when a class has no @Subscribe methods or is already
        // registered, so both cases are filtered out first; null is ignored.
        if (receiver != null && hasSubscriber(receiver.getClass()) && !bus.isRegistered(receiver)) {
            bus.register(receiver);
        }
    }

    public static void unregisterAnnotatedReceiver(Object receiver) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (receiver != null && bus.isRegistered(receiver)) {
            bus.unregister(receiver);
        }
    }

    private static boolean hasSubscriber(Class<?> cls) {
        // Walks up to, but not including, Object and uses getDeclaredMethods, so annotated methods
        // of any visibility in superclasses count too.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
