/*
 * Routes named notifications to registered IActionInterface handlers. register appends a handler
 * to a per-name list in a map created on first use. postNotification looks that list up on a new
 * thread and calls doAction on each handler in registration order with the same parameter map.
 * remove drops every handler for a name, and posting before any registration does nothing.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：该类是消息通知中心
 */

public class NotificationCenter {
    private static NotificationCenter instance;
    Map<String, List<IActionInterface>> actions;

    private NotificationCenter() {

    }

    /**
     * 说明：获得该单例实例对象
     *
     * @return NotificationCenter对象
     */
    public static NotificationCenter instance() {
        if(instance == null) {
            synchronized(NotificationCenter.class) {
                if(instance == null)
                    instance = new NotificationCenter();
            }
        }
        return instance;
    }

    /**
     * 说明：发送消息
     *
     * @param postName 消息名称
     * @param objParam 消息参数
     */
    public void postNotification(final String postName, final Map<String, Object> objParam) {
        // Returns without starting a thread until the first register call has created the map.
        if(actions == null) return;

        // Each post gets its own thread, so the caller returns at once and the handlers run off
        // the caller's thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                List<IActionInterface> items = actions.get(postName);
                if(items == null || items.size() == 0) return;

                for(int i = 0; i < items.size(); i++) {
                    items.get(i).doAction(objParam);
                }
            }
        };
        t.start();
    }

    /**
     * 说明：注册消息使用者
     *
     * @param postName 消息名称
     * @param action   消息使用者对象
     */
    public void register(String postName, IActionInterface action) {
        if(actions == null) actions = new HashMap<String, List<IActionInterface>>();

        List<IActionInterface> items = actions.get(postName);
        if(items == null) {
            items = new ArrayList<IActionInterface>();
            actions.put(postName, items);
        }
        // Duplicates are kept, so registering the same handler twice makes it run twice per post.
        items.add(action);
    }

    /**
     * 说明：移除指定名称的消息
     *
     * @param postName 消息名称
     */
    public void remove(String postName) {
        if(actions != null) actions.remove(postName);
    }
}
