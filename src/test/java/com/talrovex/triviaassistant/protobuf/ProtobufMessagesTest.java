/*
 * Serialises and parses the lite protobuf messages LatLng and Status and compares the bytes and
 * the parsed fields. Each test builds or writes bytes, parses them through the message's parser(),
 * and checks the parsed fields or the re-serialised bytes.
 */
package com.talrovex.triviaassistant.protobuf;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The lite messages com.google.type.LatLng (two doubles) and com.google.rpc.Status (code, message, details) through their bytes. */
public class ProtobufMessagesTest {

    @Test
    public void latLngRoundTripsBothValues() throws Exception {
        byte[] bytes = com.google.type.LatLng.newBuilder().setLatitude(48.8584).setLongitude(-2.2945).build().toByteArray();
        com.google.type.LatLng parsed = com.google.type.LatLng.parser().parseFrom(bytes);
        // A delta of 0.0 requires the parsed values to equal the originals exactly.
        assertEquals(48.8584, parsed.a, 0.0);
        assertEquals(-2.2945, parsed.b, 0.0);
    }

    @Test
    public void statusParsesCodeMessageAndDetailsAndWritesTheSameBytes() throws Exception {
        byte[] bytes = {
                8, 5,                                        // code 5
                18, 4, 'g', 'o', 'n', 'e',                   // message "gone"
                26, 9, 10, 3, 't', '/', 'a', 18, 2, 1, 2,    // detail: type URL "t/a", value {1, 2}
                26, 5, 10, 3, 't', '/', 'b'};                // detail: type URL "t/b"
        com.google.rpc.Status parsed = com.google.rpc.Status.parser().parseFrom(bytes);
        assertEquals(5, parsed.code_);
        assertEquals("gone", parsed.b);
        // Fields the parser does not know are skipped, not kept, so equal bytes mean both details were read.
        assertArrayEquals(bytes, parsed.toByteArray());
    }

    @Test
    public void zeroCodeAndEmptyMessageWriteNoBytes() throws Exception {
        // The same two tags as above, carrying code 0 and an empty message; the assertion expects
        // neither value to be written back.
        assertEquals(0, com.google.rpc.Status.parser().parseFrom(new byte[]{8, 0, 18, 0}).toByteArray().length);
    }
}
