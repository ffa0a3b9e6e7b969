/*
 * A single-method callback that takes a map of named parameters and returns any object.
 */
package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

/**
 * 动作接口：以参数map执行一个动作
 */
public interface IActionInterface {
    Object doAction(Map<String, Object> param);
}
