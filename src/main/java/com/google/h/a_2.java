package com.google.h;

import com.google.g.aa;
import com.google.g.ab;
import com.google.g.k;
import com.google.g.m;
import com.google.g.q;
import com.google.g.r;

import java.io.IOException;

/**
 * Message with an int field 1, a string field 2 and a repeated field 3. A zero int or an empty
 * string is never written, and reading it back yields the same default.
 */
public final class a_2 extends m<a_2, a_2.a_3> implements b_2 {
    public int a;
    public java.lang.String b;
    private int c;
    private q.d_2<com.google.g.d_2> d = ab.d();

    private a_2() {
        // b starts as "" rather than null, because the isEmpty checks in writing, sizing and
        // merging would throw on null.
        b = "";
    }


    @java.lang.Override
    public final void a(com.google.g.i output) throws java.io.IOException {
        if (a != 0) {
            output.b(1, a);
        }
        if (!b.isEmpty()) {
            output.a(2, b);
        }
        // Each element of d is written as its own field 3 entry, in list order. An empty list
        // writes nothing.
        for (int i = 0; i < d.size(); i++) {
            output.a(3, d.get(i));
        }
    }

    @java.lang.Override
    public final int a() {
        // i_2 caches the computed size, and -1 means it has not been computed yet. Nothing in this
        // class resets it, so a size taken before a field changes goes stale.
        int size = this.i_2;
        if (size != -1) return size;

        size = 0;
        if (a != 0) {
            size += com.google.g.i
                    .d(1, a);
        }
        if (!b.isEmpty()) {
            size += com.google.g.i
                    .b(2, b);
        }
        for (int i = 0; i < d.size(); i++) {
            size += com.google.g.i
                    .b(3, d.get(i));
        }
        this.i_2 = size;
        return size;
    }

    /**
     * A method code whose slot in a_2$1.a is 0 matches no case and reaches the
     * UnsupportedOperationException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object a(
            int method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The operation code is mapped to its case through the lookup table.
        switch (a_2$1.a[method - 1]) {
            case 1: {
                return new a_2();
            }
            case 2: {
                return e;
            }
            case 3: {
                d.b();
                return null;
            }
            case 4: {
                return new a_3();
            }
            case 5: {
                m.j visitor = (m.j) arg0;
                a_2 other = (a_2) arg1;
                a = visitor.a(a != 0, a,
                        other.a != 0, other.a);
                b = visitor.a(!b.isEmpty(), b,
                        !other.b.isEmpty(), other.b);
                d
                        = visitor.a(d, other.d);
                // The bit flags in c are combined only for the m.h.a visitor. Any other visitor
                // leaves c as it was.
                if (visitor == m.h.a) {
                    c |= other.c;
                }
                return this;
            }
            case 6: {
                com.google.g.h input = (com.google.g.h) arg0;
                k extensionRegistry = (k) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number shifted left three bits plus the wire type. 8
                        // is field 1 as a varint (1<<3|0). 18 and 26 are fields 2 and 3, both
                        // length-delimited (2<<3|2, 3<<3|2). Tag 0 ends the input.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped. When input.b returns false, reading
                                // stops without an error and keeps the fields read so far.
                                if (!input.b(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                a = input.f();
                                break;
                            }
                            case 18: {
                                java.lang.String s = input.d();

                                b = s;
                                break;
                            }
                            case 26: {
                                if (!d.a()) {
                                    d = m.a(d);
                                }
                                d.add(
                                        input.a(com.google.g.d_2.b(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (r e) {
                    // The exception carries this instance, with whatever fields were read before
                    // the failure. It is wrapped unchecked because this method declares no checked
                    // exceptions.
                    e.a = this;
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Other I/O errors become r with the same message, so callers see a single
                    // exception type.
                    r wrapped = new r(e.getMessage());
                    wrapped.a = this;
                    throw new RuntimeException(wrapped);
                }
            }
            // Case 6 has no return, so after parsing, control falls through into this case and
            // returns e.
            case 7: {
                return e;
            }
            case 8: {
                // Double-checked locking. f is volatile, so a thread that sees it non-null also
                // sees a fully built object, and only one is made even when threads race.
                if (f == null) {
                    synchronized (a_2.class) {
                        if (f == null) {
                            f = new m.b_2<a_2>(e);
                        }
                    }
                }
                return f;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final a_2 e;

    static {
        // e is created once when the class loads. It is shared by b(), cases 2 and 7 and every a_3
        // builder.
        e = new a_2();
        e.m();
    }

    public static a_2 b() {
        return e;
    }

    private static volatile aa<a_2> f;

    public static aa<a_2> c() {
        return e.l();
    }

    public static final class a_3 extends
            m.a_2<a_2, a_3> implements
            b_2 {
        private a_3() {
            super(a_2.e);
        }


    }

}
