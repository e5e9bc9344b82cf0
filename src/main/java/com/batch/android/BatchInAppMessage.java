package com.batch.android;

import com.batch.android.json.JSONObject;

/**
 * An in-app message: its title and body, and the campaign's custom payload
 */
public class BatchInAppMessage {

    private String title;

    private String body;

    private JSONObject customPayload;

    public BatchInAppMessage(JSONObject message, JSONObject customPayload) {
        this.title = message.reallyOptString("title", null);
        this.body = message.reallyOptString("body", null);
        this.customPayload = customPayload;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getCustomPayload() {
        return customPayload;
    }
}
