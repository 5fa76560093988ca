package com.google.type;

/**
 * Read side of {@link LatLng}, shared by the message and its builder.
 */
public interface LatLngOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
