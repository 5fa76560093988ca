/*
 * Fills, when the class loads, the table that LatLng.dynamicMethod reads to turn a MethodToInvoke
 * constant into one of its case numbers 1 to 8. The numbers must stay in step with those case
 * labels.
 */
package com.google.type;

import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

final class LatLngMethodSwitch {
    /**
     * Maps each MethodToInvoke constant to a case in LatLng's switch. A constant absent at run time is skipped,
     * and its slot stays 0, which that switch rejects.
     */
    static final int[] a = new int[MethodToInvoke.values().length];

    static {
        // One try per constant means a NoSuchFieldError for a constant absent at run time leaves
        // only that slot unfilled, not the slots after it.
        try {
            a[MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.IS_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.MAKE_IMMUTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.NEW_BUILDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.VISIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.MERGE_FROM_STREAM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            a[MethodToInvoke.GET_PARSER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
