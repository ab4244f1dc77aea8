/*
 * Serializable pair: a price value held as text and a nullable status.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class TopicPricesBean implements Serializable {
	public String value;
	public Integer status;
}
