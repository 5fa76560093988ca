package com.google.i;

import com.google.g.aa;
import com.google.g.m;
import com.google.g.r;

import java.io.IOException;

/**
 * Message with two double fields. A field is not written when it equals 0D. Since -0.0 == 0D is
 * true, negative zero is dropped too and reads back as 0.0, while NaN is written.
 */
public final class a_2 extends m<a_2, a_2.a_3> implements b_2 {
    public double a;
    public double b;

    private a_2() {
    }


    @java.lang.Override
    public final void a(com.google.g.i output) throws java.io.IOException {
        if (a != 0D) {
            output.a(1, a);
        }
        if (b != 0D) {
            output.a(2, b);
        }
    }

    @java.lang.Override
    public final int a() {
        int size = this.i_2;
        if (size != -1) return size;

        size = 0;
        // A double field always takes its tag plus eight bytes, so its size depends only on the
        // field number, not the value.
        if (a != 0D) {
            size += com.google.g.i
                    .g(1);
        }
        if (b != 0D) {
            size += com.google.g.i
                    .g(2);
        }
        this.i_2 = size;
        return size;
    }

    public static a_3 b() {
        return c.o();
    }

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
                return c;
            }
            // Unlike the class in com.google.h, there is no list here for this case to act on.
            case 3: {
                return null;
            }
            case 4: {
                return new a_3();
            }
            case 5: {
                m.j visitor = (m.j) arg0;
                a_2 other = (a_2) arg1;
                a = visitor.a(a != 0D, a,
                        other.a != 0D, other.a);
                b = visitor.a(b != 0D, b,
                        other.b != 0D, other.b);
                if (visitor == m.h.a) {
                }
                return this;
            }
            case 6: {
                com.google.g.h input = (com.google.g.h) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 9 is field 1 and tag 17 is field 2, each with wire type 1 (1<<3|1,
                        // 2<<3|1), a fixed 64-bit value.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.b(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 9: {

                                // The 64 raw bits read from input are converted back to the double
                                // they encode.
                                a = Double.longBitsToDouble(input.i());
                                break;
                            }
                            case 17: {

                                b = Double.longBitsToDouble(input.i());
                                break;
                            }
                        }
                    }
                } catch (r e) {
                    e.a = this;
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    r wrapped = new r(e.getMessage());
                    wrapped.a = this;
                    throw new RuntimeException(wrapped);
                }
            }
            // Case 6 has no return, so after parsing, control falls through here and returns c.
            case 7: {
                return c;
            }
            case 8: {
                // Double-checked locking on the volatile d, so the parser is created once and
                // every thread sees it fully built.
                if (d == null) {
                    synchronized (a_2.class) {
                        if (d == null) {
                            d = new m.b_2<a_2>(c);
                        }
                    }
                }
                return d;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final a_2 c;

    static {
        c = new a_2();
        c.m();
    }

    public static a_2 c() {
        return c;
    }

    private static volatile aa<a_2> d;

    public static aa<a_2> d() {
        return c.l();
    }

    public static final class a_3 extends
            m.a_2<a_2, a_3> implements
            b_2 {
        private a_3() {
            super(a_2.c);
        }


        /**
         * c() is called before each write to the instance being built. Setters return the builder
         * so calls can be chained.
         */
        public final a_3 a(double value) {
            c();
            ((a_2) a_5).a = value;
            return this;
        }

        public final a_3 b(double value) {
            c();
            ((a_2) a_5).b = value;
            return this;
        }

    }

}
