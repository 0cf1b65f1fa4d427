/*
 * Checks APIUtils and SDKException. Events are built from payload objects, instructions are read
 * into the payload class mapped to their namespace and name, and unknown pairs keep raw JSON.
 * Input that is not a JSON object is rejected. Response status and optional data are read, and
 * error codes map to HTTP error kinds. Parsing is done with Gson throughout.
 */
package com.xiaomi.miai.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.api.AuthHardwareAuth;
import com.xiaomi.miai.api.Response;
import com.xiaomi.miai.api.SpeechGeneral;
import com.xiaomi.miai.api.SpeechMiAiSpeechConference;

import org.junit.Test;

public class APIUtilsTest {

    @Test
    public void builtEventCarriesThePayloadsNamespaceAndName() {
        // The header's namespace and name are taken from the payload's class, so they come out as
        // MiAiSpeechConference and ConferenceServiceInfoUpdate with no extra input.
        String json = APIUtils.toJsonString(APIUtils.buildEvent(
                new SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate(true, false, true)));

        JsonObject event = JsonParser.parseString(json).getAsJsonObject();
        JsonObject header = event.getAsJsonObject("header");
        assertEquals("MiAiSpeechConference", header.get("namespace").getAsString());
        assertEquals("ConferenceServiceInfoUpdate", header.get("name").getAsString());
        // The id is never supplied by the caller, yet buildEvent fills it with a non-empty value.
        assertFalse(header.get("id").getAsString().isEmpty());
        assertTrue(event.getAsJsonObject("payload").get("is_single_person").getAsBoolean());
    }

    @Test
    public void instructionPayloadIsReadAsTheMappedClass() {
        // This namespace and name map to ConferenceServiceResult: snake_case sentence_id fills
        // getSentenceId, and the string "XiaoMi" becomes the Vendor enum constant.
        Instruction<Object> inst = APIUtils.readInstruction("{\"header\":{\"namespace\":\"MiAiSpeechConference\","
                + "\"name\":\"SpeechConferenceResult\",\"id\":\"1\"},\"payload\":{\"sentence_id\":3,"
                + "\"vendor\":\"XiaoMi\"}}");

        SpeechMiAiSpeechConference.ConferenceServiceResult result =
                (SpeechMiAiSpeechConference.ConferenceServiceResult) inst.getPayload();
        assertEquals(3, result.getSentenceId());
        assertEquals(SpeechGeneral.Vendor.XiaoMi, result.getVendor().get());
        // The header has no dialog id, so getDialogId is an empty Optional rather than null.
        assertFalse(inst.getDialogId().isPresent());
        assertEquals("SpeechConferenceResult", inst.getName());
    }

    @Test
    public void unmappedInstructionKeepsTheRawPayloadAndUnmappedEventIsNull() {
        // For an unmapped pair such as X and Y, the payload stays a Gson JsonObject, while
        // readEvent for an unmapped pair returns null.
        Instruction<Object> inst = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"X\",\"name\":\"Y\"},\"payload\":{\"a\":1}}");
        assertEquals(1, ((JsonObject) inst.getPayload()).get("a").getAsInt());
        assertNull(APIUtils.readEvent("{\"header\":{\"namespace\":\"X\",\"name\":\"Y\"}}"));
    }

    @Test(expected = JsonException.class)
    public void nonObjectJsonIsRejected() {
        // A top-level array is rejected with JsonException because the header and payload are read
        // from an object.
        APIUtils.readInstruction("[1]");
    }

    @Test
    public void responseReadsStatusAndOptionalData() {
        Response<AuthHardwareAuth.NonceResponse> ok = APIUtils.getResponse(
                "{\"status\":{\"code\":200},\"data\":{\"nonce\":\"bm9uY2U=\",\"nonceCert\":\"c\"}}",
                AuthHardwareAuth.NonceResponse.class);
        assertEquals(200, ok.getStatus().getCode());
        // The nonce is returned as the same text that was sent.
        assertEquals("bm9uY2U=", ok.getData().get().getNonce());

        Response<AuthHardwareAuth.NonceResponse> error = APIUtils.getResponse(
                "{\"status\":{\"code\":40101,\"message\":\"bad\",\"trace_id\":\"t\"}}",
                AuthHardwareAuth.NonceResponse.class);
        // The error body has no data field, so the data is an empty Optional, and the OrEmpty
        // getters return the message and trace_id that were given.
        assertFalse(error.getData().isPresent());
        assertEquals("bad", error.getStatus().getMessageOrEmpty());
        assertEquals("t", error.getStatus().getTraceIdOrEmpty());
    }

    @Test
    public void errorCodesMapToHttpErrorKinds() {
        // Code 40101 is treated as a client error with HTTP status 401, while 500 is a server
        // error.
        assertTrue(SDKException.onErrorResponse(40101, "m", null) instanceof SDKException.HttpClientError);
        assertTrue(SDKException.onErrorResponse(500, "m", null) instanceof SDKException.HttpServerError);
        assertEquals(401, ((SDKException.HttpResponseError) SDKException.onErrorResponse(40101, "m", null))
                .getHttpStatus());
        try {
            // A success code is not an error, so asking for an error response for 200 throws
            // IllegalArgumentException.
            SDKException.onErrorResponse(200, "m", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
