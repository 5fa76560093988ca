// Stand-in for protobuf's google.protobuf.Any (absent from protobuf-lite 3.0.1): a lite message of a type URL and value bytes.
package com.google.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * No accessors for the type URL or value and a Builder with no setters, unlike protobuf's Any.
 */
public final class Any extends GeneratedMessageLite<Any, Any.Builder> implements MessageLiteOrBuilder {
    private String typeUrl = "";
    private ByteString value = ByteString.EMPTY;

    private static final Any DEFAULT_INSTANCE = new Any();
    private static volatile Parser<Any> parser;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /** The parser, as the messages that hold details call it. */
    public static Parser<Any> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!typeUrl.isEmpty()) output.writeString(1, typeUrl);
        if (!value.isEmpty()) output.writeBytes(2, value);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if (!typeUrl.isEmpty()) size += CodedOutputStream.computeStringSize(1, typeUrl);
        if (!value.isEmpty()) size += CodedOutputStream.computeBytesSize(2, value);
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Any();
            case NEW_BUILDER:
                return new Builder();
            case MAKE_IMMUTABLE:
                return null;
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Any other = (Any) arg1;
                typeUrl = visitor.visitString(!typeUrl.isEmpty(), typeUrl, !other.typeUrl.isEmpty(), other.typeUrl);
                value = visitor.visitByteString(!value.isEmpty(), value, !other.value.isEmpty(), other.value);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    // Unknown fields are skipped and dropped, where generated lite messages keep
                    // them and write them back out.
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        if (tag == 10) typeUrl = input.readStringRequireUtf8();
                        else if (tag == 18) value = input.readBytes();
                        else if (!input.skipField(tag)) break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER:
                if (parser == null) {
                    synchronized (Any.class) {
                        if (parser == null) parser = new DefaultInstanceBasedParser<Any>(DEFAULT_INSTANCE);
                    }
                }
                return parser;
            default: // IS_INITIALIZED, GET_DEFAULT_INSTANCE
                return DEFAULT_INSTANCE;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Any, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
