package com.google.rpc;

/**
 * Read side of {@link Status}, shared by the message and its builder.
 */
public interface StatusOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
