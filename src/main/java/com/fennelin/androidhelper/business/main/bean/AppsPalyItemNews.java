package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsPalyItemNews implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Nested static class. It must remain Serializable for the enclosing bean to serialize.
	 */
	public static class Data implements Serializable {

		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
