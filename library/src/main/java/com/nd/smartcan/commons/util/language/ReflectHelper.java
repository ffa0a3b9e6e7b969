/*
 * Wraps common reflection calls so that lookup and invocation failures are logged as warnings and
 * turned into null, or Object.class for generic-type queries, instead of propagating checked
 * exceptions. Each method is stateless and independent. ClassMap and AppFactoryJsClassMap in this
 * package rely on getMethod and invoke.
 */
package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ReflectHelper {

    public static Class<?> getClass(String classStr)
    {
        Class<?> cls = null;
        try {
            cls = Class.forName(classStr);
        } catch (ClassNotFoundException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        }
        return cls;
    }

    /**
     * Finds only public constructors whose parameter types match exactly.
     */
    public static Constructor<?> getClassConstruct(String classStr, Class<?>... paramTypes)
    {
        Constructor<?> constructor = null;
        try {
            Class<?> cls = Class.forName(classStr);
            constructor = cls.getConstructor(paramTypes);
        } catch (ClassNotFoundException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        } catch (NoSuchMethodException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        }
        return constructor;
    }

    /**
     * Catching Exception also covers ClassNotFoundException and an exception thrown by the
     * constructor, all reported as null.
     */
    public static Object getClassInstance(String classStr)
    {
        Object result = null;
        try {
            Class<?> cls = Class.forName(classStr);
            result = cls.newInstance();
        } catch (InstantiationException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        } catch (IllegalAccessException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        } catch (Exception e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        }
        return result;
    }

    public static Object getClassInstance(Class<?> cls)
    {
        Object result = null;
        try {
            result = cls.newInstance();
        } catch (Exception e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        }
        return result;
    }

    @Deprecated
    public static Object getClassIntance(String classStr)
    {
        return getClassInstance(classStr);
    }

    @Deprecated
    public static Object getClassIntance(Class<?> cls)
    {
        return getClassInstance(cls);
    }

    /**
     * 返回调用本方法的方法名
     *
     * @return 调用者的方法名
     */
    public static String getCurrentMethodName()
    {
        // Index 0 of the fresh stack trace is this method itself, so index 1 is its caller.
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    /**
     * Failures are swallowed without logging. Class.getMethod sees public methods, inherited ones
     * included, and treats a null paramTypes as no parameters.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... paramTypes)
    {
        Method method = null;
        try {
            method = cls.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            // ignored
        } catch (RuntimeException e) {
            // ignored
        }
        return method;
    }

    public static Class getSuperClassGenericType(Class clazz)
    {
        return getSuperClassGenericType(clazz, 0);
    }

    /**
     * For class Foo extends Base<String, Integer>, index 1 gives Integer.class. Object.class comes
     * back when the superclass is not parameterized, the index falls outside the argument list, or
     * the argument is not a plain class, such as List<String> or a type variable.
     */
    public static Class getSuperClassGenericType(Class clazz, int index) throws IndexOutOfBoundsException
    {
        Type genType = clazz.getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType)genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class)params[index];
    }

    /**
     * A null result means the method returned null or was void, or the call failed. Appending ""
     * logs the text null when an exception has no message.
     */
    public static Object invoke(Method method, Object receiver, Object... args)
    {
        Object result = null;
        try {
            result = method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        } catch (InvocationTargetException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        } catch (RuntimeException e) {
            Logger.w("ReflectHelper", e.getMessage() + "");
        }
        return result;
    }
}
