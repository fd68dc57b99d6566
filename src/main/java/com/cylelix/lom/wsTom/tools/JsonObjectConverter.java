/*
 * Retrofit converter factory that sends any request body as its toString() text with a JSON media
 * type, and parses every response body into an org.json JSONObject. Both factory methods return
 * the same shared converters whatever the declared type, so converter factories registered after
 * this one are never reached for bodies. A parse failure surfaces as ConvertException, which keeps
 * the response body and appends its text to the message.
 */
package com.cylelix.lom.wsTom.tools;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonObjectConverter extends Converter.Factory {

    private static final MediaType JSON_MIME_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Converter<Object, RequestBody> CONVERTER_REQUEST = new Converter<Object, RequestBody>() {
        @Override
        public RequestBody convert(Object value) throws IOException {
            // For a JSONObject or JSONArray, toString() yields its JSON text; any other object is
            // sent as whatever its toString() returns.
            return RequestBody.create(JSON_MIME_TYPE, value.toString());
        }
    };

    private static final Converter<ResponseBody, JSONObject> CONVERTER_RESPONSE = new Converter<ResponseBody, JSONObject>() {
        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            try {
                return new JSONObject(value.string());
            } catch (JSONException e) {
                // Wrapping the parse error as an IOException lets Retrofit report it through the
                // call's normal failure path.
                throw new ConvertException(value, e);
            }
        }
    };

    public JsonObjectConverter() {
        super();
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return CONVERTER_REQUEST;
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return CONVERTER_RESPONSE;
    }

    public static class ConvertException extends IOException {

        private final ResponseBody response;

        public ConvertException(ResponseBody response, JSONException e) throws IOException {
            super("Parsing failed for content ", e);
            this.response = response;
        }

        public ResponseBody getResponse() {
            return response;
        }

        @Override
        public String getMessage() {
            // If reading the body fails with IOException or IllegalStateException, a fixed note
            // replaces its text.
            String superMessage = super.getMessage();
            try {
                superMessage += response.string();
            } catch (IOException | IllegalStateException e) {
                superMessage += "because no body in response...";
            }
            return superMessage;
        }
    }

}
