package com.fennelin.users.analysis.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次事件：事件id、时间、状态及参数（json文本，可为空）
 */
public class EventEntitiy implements LogDataInterFace {

	private String event_id;
	private long time;
	private String status;
	private String event_info;

	public EventEntitiy(String event_id, long time, String status, String event_info) {
		this.event_id = event_id;
		this.time = time;
		this.status = status;
		this.event_info = event_info;
	}

	public String getEvent_id() {
		return event_id;
	}

	public long getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getEvent_info() {
		return event_info;
	}

	@Override
	public String getJsonLog(Context ct) {
		JSONObject json = new JSONObject();
		try {
			json.put("event_id", event_id);
			json.put("time", time);
			json.put("status", status);
			// Null or empty parameters leave event_paralist out entirely.
			if (event_info != null && event_info.length() > 0) {
				// Text that is not a JSON object throws here; the fields already put are still
				// returned, without event_paralist.
				json.put("event_paralist", new JSONObject(event_info));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
