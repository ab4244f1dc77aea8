package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsPalyItemNovel implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Must stay Serializable, or serializing the enclosing bean throws NotSerializableException.
	 */
	public static class Data implements Serializable {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
