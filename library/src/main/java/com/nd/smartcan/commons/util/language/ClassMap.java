/*
 * Resolves a dotted string such as com.example.Api.open into a class and a method, obtains one
 * receiver object for that class, and invokes the method if it is public and carries a
 * caller-chosen annotation. A process-wide singleton holds the Context from the first getInstance
 * call and a per-class cache holding the receiver and the annotated methods. The first request for
 * a class loads it, builds the receiver and indexes the methods; later requests reuse that entry
 * until the garbage collector clears it. A failure at any step returns null.
 */
package com.nd.smartcan.commons.util.language;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class ClassMap {

    private Context context;

    /**
     * Values are weak references, so an entry may vanish at any collection and is then rebuilt,
     * with a fresh receiver.
     */
    private HashMap<String, WeakReference<ClassInfo>> classInfoCache = new HashMap<String, WeakReference<ClassInfo>>();

    private ClassMap(Context context) {
        this.context = context;
    }

    private ClassInfo getCachedInfo(String fullClassName) {
        WeakReference<ClassInfo> ref = classInfoCache.get(fullClassName);
        if (ref != null) {
            ClassInfo classInfo = ref.get();
            if (classInfo != null) {
                return classInfo;
            } else {
                classInfoCache.remove(fullClassName);
            }
        }
        return null;
    }

    private Object createInstance(Class<?> cls) {
        Object result = null;
        try {
            result = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private Class<?> loadClass(String name) {
        Class<?> result = null;
        try {
            result = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static ClassMap instance;

    /**
     * Only the first call's Context is kept; contexts passed to later calls are ignored.
     */
    public static ClassMap getInstance(Context context) {
        if (instance == null) {
            synchronized (ClassMap.class) {
                if (instance == null) {
                    instance = new ClassMap(context);
                }
            }
        }

        return instance;
    }

    private class ClassInfo {
        private HashMap<String, Method> methods = new HashMap<String, Method>();

        /**
         * The key joins the name with simple type names: open(Context, JSONObject) gives
         * open,Context,JSONObject, and package names are left out.
         */
        private String buildKey(String methodName, Class<?>[] paramTypes) {
            String key = methodName;
            for (Class<?> type : paramTypes) {
                key += "," + type.getSimpleName();
            }
            return key;
        }

        public void addMethod(String methodName, Method method) {
            Class<?>[] paramTypes = method.getParameterTypes();
            String key = buildKey(methodName, paramTypes);
            methods.put(key, method);
        }

        public Method getMethod(String methodName, Class<?>[] paramTypes) {
            String key = buildKey(methodName, paramTypes);
            return methods.get(key);
        }

        Object target = null;
    }

    /**
     * Uses a static no-argument getInstance method on the target class, when present, to obtain
     * the receiver.
     */
    public Object invokeMethod(String fullName, JSONObject n, Class ANNO_RETENTION_CLASS) {
        return invokeMethod(fullName, n, "getInstance", ANNO_RETENTION_CLASS);
    }

    public Object invokeMethod(String fullName, JSONObject n, String classMethod, Class ANNO_RETENTION_CLASS) {
        Object result = null;
        if (fullName == null) {
            return result;
        }
        if (fullName.length() == 0) {
            return result;
        }
        String[] names = new String[2];
        // Splits at the last dot: com.example.Api.open gives class com.example.Api and method
        // open.
        int index = fullName.lastIndexOf(".");
        if (index > 0) {
            names[0] = fullName.substring(0, index);
            names[1] = fullName.substring(index + 1);
        }

        if (names == null || names.length < 2) {
            return null;
        }

        String fullClassName = names[0];
        String methodName = names[1];
        Object target = null;
        ClassInfo classInfo = getCachedInfo(fullClassName);
        if (classInfo == null) {
            classInfo = new ClassInfo();
            Class<?> cls = loadClass(fullClassName);
            if (cls == null) {
                return null;
            }
            // A public no-argument method named classMethod supplies the receiver, and
            // Method.invoke ignores the cls argument when that method is static. Without such a
            // method, the public no-argument constructor is used.
            Method method = ReflectHelper.getMethod(cls, classMethod);
            if (method != null) {
                target = ReflectHelper.invoke(method, cls);
            } else {
                target = createInstance(cls);
            }

            classInfo.target = target;

            // getMethods includes inherited public methods, and only annotated ones are indexed.
            // The cache is keyed by class name alone, so a later call with another annotation
            // class reuses this filtering while the entry lives.
            Method[] allMthDs = cls.getMethods();
            for (Method mth : allMthDs) {
                Annotation classAnnotation = mth.getAnnotation(ANNO_RETENTION_CLASS);
                if (classAnnotation == null) {
                    continue;
                }
                classInfo.addMethod(mth.getName(), mth);
            }
            classInfoCache.put(fullClassName, new WeakReference<ClassInfo>(classInfo));
        }

        // Only two signatures are matched: (Context, JSONObject) when n is given, and (Context)
        // otherwise.
        Class[] paramTypes = null;
        if (n != null) {
            paramTypes = new Class[2];
            paramTypes[1] = JSONObject.class;
        } else {
            paramTypes = new Class[1];
        }
        paramTypes[0] = Context.class;
        Method targetMth = classInfo.getMethod(methodName, paramTypes);
        if (targetMth == null) {
            return null;
        }
        if (n == null) {
            if (context != null) {
                result = ReflectHelper.invoke(targetMth, classInfo.target, context);
            } else {
                result = ReflectHelper.invoke(targetMth, classInfo.target);
            }
        } else {
            if (context != null) {
                result = ReflectHelper.invoke(targetMth, classInfo.target, context, n);
            } else {
                result = ReflectHelper.invoke(targetMth, classInfo.target, n);
            }
        }
        return result;

    }
}
