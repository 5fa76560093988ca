/*
 * Encodes and decodes a message of two doubles in protobuf lite form, set through the builder's
 * setLatitude and setLongitude. writeTo and getSerializedSize share the rule of skipping a field
 * equal to 0D, so the cached size matches the written bytes. dynamicMethod maps each library
 * operation through LatLngMethodSwitch.a to a case. The cases create instances, merge and parse,
 * or return the shared DEFAULT_INSTANCE and the lazily built parser d. DEFAULT_INSTANCE is built
 * and frozen at class load, and every builder is created from it.
 */
package com.google.type;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with two double fields. A field is not written when it equals 0D. Since -0.0 == 0D is
 * true, negative zero is dropped too and reads back as 0.0, while NaN is written.
 */
public final class LatLng extends GeneratedMessageLite<LatLng, LatLng.Builder> implements LatLngOrBuilder {
    /**
     * Field 1, set by setLatitude. Field 2, b, is set by setLongitude.
     */
    public double a;
    public double b;

    private LatLng() {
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
            // Worked size: a set to 1.5 with b at 0 gives 9 bytes, the one-byte tag plus eight.
            // Both fields set give 18.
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

    public static Builder newBuilder() {
        // toBuilder on the default gives a builder whose fields start at 0.0, so a coordinate
        // never set is left out when written.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The operation code is mapped to its case through the lookup table.
        switch (LatLngMethodSwitch.a[method.ordinal()]) {
            case 1: {
                return new LatLng();
            }
            case 2: {
                return DEFAULT_INSTANCE;
            }
            // Unlike the one in com.google.rpc, there is no list here for this case to act on.
            case 3: {
                return null;
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                Visitor visitor = (Visitor) arg0;
                LatLng other = (LatLng) arg1;
                // A field counts as set when it is not 0D. Merging another message whose
                // coordinate is 0.0 therefore keeps this one's value, and NaN, being != 0D, counts
                // as set.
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
                    // Whatever coordinates were read before the error stay attached to the
                    // exception through setUnfinishedMessage.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Other read failures are turned into the same protobuf exception type,
                    // keeping the message text.
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                    wrapped.setUnfinishedMessage(this);
                    throw new RuntimeException(wrapped);
                }
            }
            // Case 6 has no return, so after parsing, control falls through here and returns DEFAULT_INSTANCE.
            case 7: {
                return DEFAULT_INSTANCE;
            }
            case 8: {
                // Double-checked locking on the volatile d, so the parser is created once and
                // every thread sees it fully built.
                if (d == null) {
                    synchronized (LatLng.class) {
                        if (d == null) {
                            // Built on DEFAULT_INSTANCE, so parsing starts from coordinates of
                            // 0.0.
                            d = new DefaultInstanceBasedParser<LatLng>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return d;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final LatLng DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LatLng();
        // Frozen in the static block, before parser() or newBuilder can hand it out.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static LatLng getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<LatLng> d;

    public static Parser<LatLng> parser() {
        // getParserForType reaches case 8 of dynamicMethod, so this returns d.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<LatLng, Builder> implements
            LatLngOrBuilder {
        private Builder() {
            // Builders are created from DEFAULT_INSTANCE, so every field starts at 0.0.
            super(LatLng.DEFAULT_INSTANCE);
        }


        /**
         * copyOnWrite() is called before each write to the instance being built. Setters return the builder
         * so calls can be chained.
         */
        public final Builder setLatitude(double value) {
            copyOnWrite();
            ((LatLng) instance).a = value;
            return this;
        }

        public final Builder setLongitude(double value) {
            // Like setLatitude, this copies the instance before writing. A value of 0.0 here means
            // field 2 is left out when written.
            copyOnWrite();
            ((LatLng) instance).b = value;
            return this;
        }

    }

}
