/*
 * Lottery list response split into a head, a list body and a description part.
 */
package com.fennelin.androidhelper.business.main.bean;

public class LoterryListBean {

	public PersonalHeadBean head;
	public LoterryListBodyBean body;
	public PersonalDescBean desc;
}
