/*
 * Holds an error reply: a numeric code, a message and a string map, all exposed read-only. It has
 * no setters or constructor arguments, so its fields can only be filled by something that writes
 * them directly.
 */
package com.galrinix.aftt.api;

import java.io.Serializable;
import java.util.Map;

public final class ErrorBean implements Serializable {
    private int code;
    private String error;
    private Map<String,String> giveMeLight;

    public int getCode() {
        return code;
    }

    /**
     * Returns the error field.
     */
    public String getMessage() {
        return error;
    }

    public Map<String, String> getGiveMeLight() {
        return giveMeLight;
    }

}
