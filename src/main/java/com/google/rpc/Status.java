/*
 * Encodes and decodes the Status message in protobuf lite form. writeTo and getSerializedSize
 * apply one rule, skipping a zero code_ and an empty b, so the cached size matches the bytes
 * written for the same field values. dynamicMethod receives every operation the library asks for
 * and turns it into a case number through StatusMethodSwitch.a. The cases create instances, merge,
 * parse and freeze the list, and hand out the shared default e and the parser f. e is built and
 * frozen when the class loads, and builders and the parser are created from it.
 */
package com.google.rpc;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with an int field 1, a string field 2 and a repeated field 3. A zero int or an empty
 * string is never written, and reading it back yields the same default.
 */
public final class Status extends GeneratedMessageLite<Status, Status.Builder> implements StatusOrBuilder {
    public int code_;
    public java.lang.String b;
    /**
     * Bit flags whose only use here is the OR in the merge case.
     */
    private int c;
    /**
     * Starts as the shared empty list, which cannot be added to. Parsing swaps in a mutable copy
     * before its first add, and case 3 freezes whatever list is held.
     */
    private Internal.ProtobufList<com.google.protobuf.Any> d = emptyProtobufList();

    private Status() {
        // b starts as "" rather than null, because the isEmpty checks in writing, sizing and
        // merging would throw on null.
        b = "";
    }


    @java.lang.Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        if (code_ != 0) {
            // A negative code is sign-extended, so -1 costs the tag byte plus ten bytes, both when
            // written here and when sized below.
            output.writeInt32(1, code_);
        }
        if (!b.isEmpty()) {
            output.writeString(2, b);
        }
        // Each element of d is written as its own field 3 entry, in list order. An empty list
        // writes nothing.
        for (int i = 0; i < d.size(); i++) {
            output.writeMessage(3, d.get(i));
        }
    }

    @java.lang.Override
    public final int getSerializedSize() {
        // memoizedSerializedSize caches the computed size, and -1 means it has not been computed
        // yet. Nothing in this class resets it, so a size taken before a field changes goes stale.
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (code_ != 0) {
            // Worked size: code_ 5 and b "ok" with an empty d give 2 (tag and a one-byte value)
            // plus 4 (tag, length byte and two bytes), so 6.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, code_);
        }
        if (!b.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, b);
        }
        for (int i = 0; i < d.size(); i++) {
            // Each element costs its tag, its length prefix and its own encoded size, which
            // computeMessageSize takes from the element.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, d.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * A method code whose slot in StatusMethodSwitch.a is 0 matches no case and reaches the
     * UnsupportedOperationException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The operation code is mapped to its case through the lookup table.
        switch (StatusMethodSwitch.a[method.ordinal()]) {
            case 1: {
                // A fresh instance with default fields, separate from e, so it can be filled
                // without touching the shared default.
                return new Status();
            }
            case 2: {
                // Returns e whatever the fields hold, since no field here is checked for being
                // set.
                return e;
            }
            case 3: {
                // Only the list needs freezing. After this, an add to d throws until parsing
                // replaces it with a mutable copy.
                d.makeImmutable();
                return null;
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                Visitor visitor = (Visitor) arg0;
                Status other = (Status) arg1;
                // Each value is passed with whether it counts as set (non-zero, non-empty), so the
                // visitor can choose between this and other. For merge, a set value in other
                // replaces this one.
                code_ = visitor.visitInt(code_ != 0, code_,
                        other.code_ != 0, other.code_);
                b = visitor.visitString(!b.isEmpty(), b,
                        !other.b.isEmpty(), other.b);
                // Lists are combined by the visitor as a whole. For merge, other's elements are
                // added after this list's.
                d
                        = visitor.visitList(d, other.d);
                // The bit flags in c are combined only for the merge visitor. Any other visitor
                // leaves c as it was.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    c |= other.c;
                }
                return this;
            }
            case 6: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number shifted left three bits plus the wire type. 8
                        // is field 1 as a varint (1<<3|0). 18 and 26 are fields 2 and 3, both
                        // length-delimited (2<<3|2, 3<<3|2). Tag 0 ends the input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped. When skipField returns false, reading
                                // stops without an error and keeps the fields read so far.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                // A later field 1 in the same input overwrites an earlier one, so
                                // the last value wins.
                                code_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // Bytes that are not valid UTF-8 make this throw
                                // InvalidProtocolBufferException, which the first catch below
                                // handles.
                                java.lang.String s = input.readStringRequireUtf8();

                                b = s;
                                break;
                            }
                            case 26: {
                                if (!d.isModifiable()) {
                                    // A frozen or shared empty list is copied first so the add
                                    // below does not throw. Later entries reuse the same copy.
                                    d = mutableCopy(d);
                                }
                                d.add(
                                        input.readMessage(com.google.protobuf.Any.parser(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The exception carries this instance, with whatever fields were read before
                    // the failure. It is wrapped unchecked because this method declares no checked
                    // exceptions.
                    e.setUnfinishedMessage(this);
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Other I/O errors become InvalidProtocolBufferException with the same message, so callers see a single
                    // exception type.
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                    wrapped.setUnfinishedMessage(this);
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
                    synchronized (Status.class) {
                        if (f == null) {
                            // The parser is built on e, so parsed messages start from the default
                            // field values.
                            f = new DefaultInstanceBasedParser<Status>(e);
                        }
                    }
                }
                return f;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final Status e;

    static {
        // e is created once when the class loads. It is shared by getDefaultInstance(), cases 2 and 7 and every Status
        // builder.
        e = new Status();
        // Freezing e makes its list immutable, so callers cannot change the shared default through
        // it.
        e.makeImmutable();
    }

    public static Status getDefaultInstance() {
        return e;
    }

    private static volatile Parser<Status> f;

    public static Parser<Status> parser() {
        // getParserForType asks dynamicMethod for the parser, so this returns the f built in case
        // 8.
        return e.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<Status, Builder> implements
            StatusOrBuilder {
        private Builder() {
            // Builders are created from e, the shared default, so each starts with default field
            // values.
            super(Status.e);
        }


    }

}
