/*
 * Parses a JSON text once at construction, throwing JSONException on failure, and answers lookups
 * by a separator-joined path.
 */
package com.cylaza.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * A JSON settings text, read by path.
 */
public class Config {
    private final JSONObject root;

    public Config(String json) throws JSONException {
        root = new JSONObject(json);
    }

    /**
     * Splits the path at the separator and walks the nested objects, e.g. get(".", "a.b"). A
     * nested object comes back as its JSON text, a value as its string, and a missing one as null.
     */
    public String get(String separator, String path) {
        Object node = root;
        // Pattern.quote makes the separator literal, so "." does not split on every character.
        for (String key : path.split(Pattern.quote(separator))) {
            if (!(node instanceof JSONObject)) {
                // Stepping below a plain value gives null, e.g. "a.b.c" where b is a string.
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == null ? null : node.toString();
    }
}
