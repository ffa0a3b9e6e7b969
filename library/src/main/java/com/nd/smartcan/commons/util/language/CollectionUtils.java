/*
 * Static helpers that convert between arrays and lists, coerce mixed boxed values into primitive
 * int or long arrays, and test arrays and collections for null or zero length. The converters
 * treat a null input like an empty one and return an empty result rather than null. The exception
 * is listToArray, which returns null when its template array is null.
 */
package com.nd.smartcan.commons.util.language;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils
{
    /**
     * Builds a new ArrayList by copying each element, so later changes to the array do not show in
     * the list.
     */
    public static <T> List<T> arrayToList(T[] array)
    {
        List<T> resultList = new ArrayList<T>();
        if (array != null && array.length != 0) {
            for (T t : array) {
                resultList.add(t);
            }
        }
        return resultList;
    }

    public static List<Double> doubleArrayToList(double[] array)
    {
        List<Double> resultList = new ArrayList<Double>();
        if (array != null && array.length != 0) {
            for (double t : array) {
                resultList.add(t);
            }
        }
        return resultList;
    }

    /**
     * 对象数组转 int 数组
     */
    public static int[] objectArrayToIntArray(Object[] obArray)
    {
        // Each element is converted by its runtime type: Long is narrowed by a cast that keeps the
        // low 32 bits, and Double and Float truncate toward zero. String is parsed, and
        // non-numeric text throws NumberFormatException. A null element or any other type leaves
        // 0. Example: {3L, 2.9, "7", null} gives {3, 2, 7, 0}.
        int[] iArray = null;
        if (obArray != null && obArray.length != 0) {
            iArray = new int[obArray.length];
            for (int i = 0; i < obArray.length; i++) {
                Object o = obArray[i];
                if (o instanceof Long) {
                    long value = (Long)o;
                    iArray[i] = (int)value;
                } else if (o instanceof Integer) {
                    iArray[i] = (Integer)o;
                } else if (o instanceof Double) {
                    iArray[i] = ((Double)o).intValue();
                } else if (o instanceof Float) {
                    iArray[i] = ((Float)o).intValue();
                } else if (o instanceof String) {
                    iArray[i] = Integer.parseInt((String)o);
                }
            }
        } else {
            iArray = new int[0];
        }
        return iArray;
    }

    /**
     * 对象数组转 long 数组
     */
    public static long[] objectArrayToLongArray(Object[] obArray)
    {
        // Same dispatch for long: Integer widens, Double and Float truncate toward zero, String
        // goes through Long.parseLong, and anything else stays 0. For example, {5, -1.5f} gives
        // {5, -1}.
        long[] iArray = null;
        if (obArray != null && obArray.length != 0) {
            iArray = new long[obArray.length];
            for (int i = 0; i < obArray.length; i++) {
                Object o = obArray[i];
                if (o instanceof Long) {
                    iArray[i] = (Long)o;
                } else if (o instanceof Double) {
                    double value = (Double)o;
                    iArray[i] = (long)value;
                } else if (o instanceof Float) {
                    float value = (Float)o;
                    iArray[i] = (long)value;
                } else if (o instanceof String) {
                    iArray[i] = Long.parseLong((String)o);
                } else if (o instanceof Integer) {
                    int value = (Integer)o;
                    iArray[i] = value;
                }
            }
        } else {
            iArray = new long[0];
        }
        return iArray;
    }

    public static List<Integer> intArrayToList(int[] array)
    {
        List<Integer> resultList = new ArrayList<Integer>();
        if (array != null && array.length != 0) {
            for (int t : array) {
                resultList.add(t);
            }
        }
        return resultList;
    }

    public static List<Long> longArrayToList(long[] array)
    {
        List<Long> resultList = new ArrayList<Long>();
        if (array != null && array.length != 0) {
            for (long t : array) {
                resultList.add(t);
            }
        }
        return resultList;
    }

    /**
     * Every isEmpty overload treats null and zero length alike.
     */
    public static <T> boolean isEmpty(Collection<T> data)
    {
        return ((data == null) || (data.size() == 0));
    }

    public static <T> boolean isEmpty(T[] data)
    {
        return ((data == null) || (data.length == 0));
    }

    public static boolean isEmpty(int[] data)
    {
        return ((data == null) || (data.length == 0));
    }

    public static boolean isEmpty(char[] data)
    {
        return ((data == null) || (data.length == 0));
    }

    public static boolean isEmpty(byte[] data)
    {
        return ((data == null) || (data.length == 0));
    }

    public static boolean isEmpty(long[] data)
    {
        return ((data == null) || (data.length == 0));
    }

    /**
     * The template array fixes the component type. A null or empty list yields a new zero-length
     * array of that type; otherwise List.toArray fills the template when it is large enough, or
     * allocates a new array of its type.
     */
    public static <T> T[] listToArray(List<T> list, T[] array)
    {
        if (array == null) {
            return null;
        }
        if (list == null || list.size() == 0) {
            T[] a= (T[])Array.newInstance(array.getClass().getComponentType(), 0);
            return a;
        } else {
            return list.toArray(array);
        }
    }
}
