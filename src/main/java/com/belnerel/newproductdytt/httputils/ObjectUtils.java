/*
 * Static helpers for null-tolerant equality, comparison and string conversion, and for copying
 * between primitive and boxed long and int arrays. Each array copy allocates a new array of the
 * same length and fills it index by index.
 */
package com.belnerel.newproductdytt.httputils;

public class ObjectUtils {
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private ObjectUtils() {
        throw new AssertionError();
    }

    public static boolean isEquals(Object actual, Object expected) {
        // The same reference, including both null, is equal; otherwise a null actual equals only a
        // null expected, and a non-null actual decides through its own equals.
        return actual == expected || (actual == null ? expected == null : actual.equals(expected));
    }

    public static String nullStrToEmpty(Object str) {

        return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
    }


    /**
     * 转换long类型数组到Long类型数组
     */
    public static Long[] transformLongArray(long[] oldL) {
        Long[] result = new Long[oldL.length];
        for (int i = 0; i < oldL.length; i++) {
            result[i] = oldL[i];
        }
        return result;
    }

    /**
     * 转换Long类型数组到long类型数组
     */
    public static long[] transformLongArray(Long[] oldL) {
        long[] result = new long[oldL.length];
        for (int i = 0; i < oldL.length; i++) {
            // Unboxing throws NullPointerException at the first null element.
            result[i] = oldL[i];
        }
        return result;
    }


    /**
     * 转换int类型数组到Integer类型数组
     */
    public static Integer[] transformIntArray(int[] oldInt) {
        Integer[] result = new Integer[oldInt.length];
        for (int i = 0; i < oldInt.length; i++) {
            result[i] = oldInt[i];
        }
        return result;
    }

    /**
     * 转换Integer类型数组到int类型数组
     */
    public static int[] transformIntArray(Integer[] oldInt) {
        int[] result = new int[oldInt.length];
        for (int i = 0; i < oldInt.length; i++) {
            result[i] = oldInt[i];
        }
        return result;
    }

    /**
     * 任意对象比较，null 视为最小
     */
    public static <V extends Object> int compare(V lhs, V rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        // lhs must implement Comparable, or the cast throws ClassCastException. Example:
        // compare(null, 3) is -1 and compare(3, null) is 1.
        return ((Comparable) lhs).compareTo(rhs);
    }


}
