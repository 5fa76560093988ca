package com.google.h;

/**
 * Read side of {@link a_2}, shared by the message and its builder.
 */
public interface b_2 extends com.google.protobuf.MessageLiteOrBuilder {
}
