package com.batch.android;

import com.batch.android.json.JSONObject;

/**
 * An in-app message: its title and body
 */
public class BatchInAppMessage {

    private String title;

    private String body;

    public BatchInAppMessage(JSONObject message, JSONObject customPayload) {
        // A missing or JSON null title or body stays null rather than becoming text.
        this.title = message.reallyOptString("title", null);
        this.body = message.reallyOptString("body", null);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
