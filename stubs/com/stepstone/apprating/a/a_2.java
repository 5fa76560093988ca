// Stand-in for the app-rating dialog library's argument checks.
package com.stepstone.apprating.a;

public final class a_2 {
    private a_2() {
    }

    /** Throws IllegalArgumentException with the formatted message unless the condition holds. */
    public static void a(boolean condition, String message, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }

    /** Throws NullPointerException with the formatted message if the value is null. */
    public static void a(Object value, String message, Object... args) {
        if (value == null) {
            throw new NullPointerException(String.format(message, args));
        }
    }
}
