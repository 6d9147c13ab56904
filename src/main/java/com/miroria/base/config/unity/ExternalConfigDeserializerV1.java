/*
 * Gson deserializer that reduces a JSON object to one string. It returns the value of the
 * configured parameter inside the object's extended_params object, or an empty string when either
 * level is absent.
 */
package com.miroria.base.config.unity;

import android.support.annotation.NonNull;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ExternalConfigDeserializerV1 implements JsonDeserializer<String> {

    private static final String EXTENDED_PARAMS = "extended_params";
    private final String targetParam ;

    public ExternalConfigDeserializerV1(@NonNull final String targetParam){
        this.targetParam = targetParam;
    }

    @Override
    public String deserialize(final JsonElement json,
                              final Type typeOfT,
                              final JsonDeserializationContext context) throws JsonParseException {

        // Gson throws IllegalStateException here when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has(EXTENDED_PARAMS)) {
            jsonObject = jsonObject.getAsJsonObject(EXTENDED_PARAMS);
        } else {
            return "";
        }

        if(jsonObject.has(targetParam)) {
            // getAsString also accepts other primitives, so a number 5 comes back as "5". An
            // object or array under this key throws instead.
            return jsonObject.get(targetParam).getAsString();
        } else{
            return "";
        }

    }
}
