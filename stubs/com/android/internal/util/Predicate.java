// Stand-in for Android's hidden com.android.internal.util.Predicate: Fresco on SDK 35 needs it, and android-all 15 no longer holds it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
