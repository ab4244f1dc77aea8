package com.fennelin.androidhelper.infrastructure.utils.event;

/**
 * 由EventManager分发的事件：动作码及其数据
 */
public class Event {

	private int action;
	private Object data;

	public Event(int action, Object data) {
		this.action = action;
		this.data = data;
	}

	public int getAction() {
		return action;
	}

	/**
	 * The caller casts this to the type its action implies. It may be null.
	 */
	public Object getData() {
		return data;
	}
}
