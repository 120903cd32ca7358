// STAND-IN for the old support library's android.support.v4.util.ArrayMap, which viewpropertyobjectanimator
// (1.2.0 and 1.4.5, built before AndroidX) calls; the support library is not on this build's class path. The
// AndroidX class of the same name does the work.
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
