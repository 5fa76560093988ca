package com.google.h;

import com.google.g.m;

final class a_2$1 {
    /**
     * Maps each m.i constant to a case in a_2's switch. A constant absent at run time is skipped,
     * and its slot stays 0, which that switch rejects.
     */
    static final int[] a = new int[m.i.a().length];

    static {
        try {
            a[m.i.e - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.a - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.d - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.f - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.b - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.c - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.g - 1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            a[m.i.h - 1] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
