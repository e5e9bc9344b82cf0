package com.soltebex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event for a placement: p holds the placement, e the event name and t the time it
 * was built at, in milliseconds.
 */
public class EventBuilder {
	private String placementId;
	private String event;

	public EventBuilder(String placementId, String event) {
		this.placementId = placementId;
		this.event = event;
	}

	public JSONObject buildEvent() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("p", placementId);
		json.put("e", event);
		// The time is read when buildEvent runs, so each call gives a new t.
		json.put("t", System.currentTimeMillis());
		return json;
	}
}
