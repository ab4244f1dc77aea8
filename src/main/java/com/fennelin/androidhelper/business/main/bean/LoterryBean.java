/*
 * Lottery response split into a head, a body and a description part.
 */
package com.fennelin.androidhelper.business.main.bean;

public class LoterryBean {

	public PersonalHeadBean head;
	public LoterryBodyBean body;
	public PersonalDescBean desc;

}
