/*
 * Calls a public method on a given object by reflection, but only after checking that the inputs
 * are present, that a method with the requested name and parameter types exists, and that it
 * carries the supplied annotation; any failed check logs a warning and returns null.
 */
package com.nd.smartcan.commons.util.language;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Method;

public class AppFactoryJsClassMap {

    public static Object invokeMethod(Context context, String fullName, String n, Object instance, Class ANNO_RETENTION_CLASS, Class<?>... paramType) {

        Object result = null;
        if (context == null) {
            Logger.w("AppFactoryJsClassMap", "context is null");
        } else if (instance == null) {
            Logger.w("AppFactoryJsClassMap", "instance is null");
        } else if (paramType == null) {
            Logger.w("AppFactoryJsClassMap", "paramType is null");
        } else if (TextUtils.isEmpty(fullName)) {
            Logger.w("AppFactoryJsClassMap", "methodName is null");
        } else {
            // Class.getMethod finds only public methods, inherited ones included, and fullName is
            // used here as the bare method name.
            Method jsMethod = ReflectHelper.getMethod(instance.getClass(), fullName, paramType);

            if (jsMethod == null) {
                Logger.w("AppFactoryJsClassMap", "method is not found");
            } else if (jsMethod.getAnnotation(ANNO_RETENTION_CLASS) == null) {
                Logger.w("AppFactoryJsClassMap", "annotation is null");
            } else {
                // paramType only selects the method; the call itself passes context and n, or only
                // context when n is null.
                if (n != null) {
                    result = ReflectHelper.invoke(jsMethod, instance, context, n);
                } else {
                    result = ReflectHelper.invoke(jsMethod, instance, context);

                }
            }

        }
        return result;
    }
}
