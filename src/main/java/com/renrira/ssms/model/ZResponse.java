package com.renrira.ssms.model;

import com.google.gson.JsonElement;

/**
 * The server's envelope: {"success": true|false, "message": "...", "data": ...}.
 * CallbackHandlerImpl and CallbackHandler read "data" into the type their callers ask for.
 */
public class ZResponse {

    private boolean success;
    private String message;
    private JsonElement data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
