package com.google.i;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with two double fields. A field is not written when it equals 0D. Since -0.0 == 0D is
 * true, negative zero is dropped too and reads back as 0.0, while NaN is written.
 */
public final class a_2 extends GeneratedMessageLite<a_2, a_2.a_3> implements b_2 {
    public double a;
    public double b;

    private a_2() {
    }


    @java.lang.Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        if (a != 0D) {
            output.writeDouble(1, a);
        }
        if (b != 0D) {
            output.writeDouble(2, b);
        }
    }

    @java.lang.Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // A double field always takes its tag plus eight bytes, so its size depends only on the
        // field number, not the value.
        if (a != 0D) {
            size += com.google.protobuf.CodedOutputStream
                    .computeDoubleSize(1, a);
        }
        if (b != 0D) {
            size += com.google.protobuf.CodedOutputStream
                    .computeDoubleSize(2, b);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static a_3 b() {
        return c.toBuilder();
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The operation code is mapped to its case through the lookup table.
        switch (a_2$1.a[method.ordinal()]) {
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
                Visitor visitor = (Visitor) arg0;
                a_2 other = (a_2) arg1;
                a = visitor.visitDouble(a != 0D, a,
                        other.a != 0D, other.a);
                b = visitor.visitDouble(b != 0D, b,
                        other.b != 0D, other.b);
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            case 6: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 9 is field 1 and tag 17 is field 2, each with wire type 1 (1<<3|1,
                        // 2<<3|1), a fixed 64-bit value.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 9: {

                                // The 64 raw bits read from input are converted back to the double
                                // they encode.
                                a = Double.longBitsToDouble(input.readRawLittleEndian64());
                                break;
                            }
                            case 17: {

                                b = Double.longBitsToDouble(input.readRawLittleEndian64());
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.setUnfinishedMessage(this);
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                    wrapped.setUnfinishedMessage(this);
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
                            d = new DefaultInstanceBasedParser<a_2>(c);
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
        c.makeImmutable();
    }

    public static a_2 c() {
        return c;
    }

    private static volatile Parser<a_2> d;

    public static Parser<a_2> d() {
        return c.getParserForType();
    }

    public static final class a_3 extends
            GeneratedMessageLite.Builder<a_2, a_3> implements
            b_2 {
        private a_3() {
            super(a_2.c);
        }


        /**
         * copyOnWrite() is called before each write to the instance being built. Setters return the builder
         * so calls can be chained.
         */
        public final a_3 a(double value) {
            copyOnWrite();
            ((a_2) instance).a = value;
            return this;
        }

        public final a_3 b(double value) {
            copyOnWrite();
            ((a_2) instance).b = value;
            return this;
        }

    }

}
