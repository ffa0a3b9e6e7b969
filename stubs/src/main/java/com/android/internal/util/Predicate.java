// Stand-in for the Android framework's hidden com.android.internal.util.Predicate (not in the
// compile-time android.jar): a test on one value.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
