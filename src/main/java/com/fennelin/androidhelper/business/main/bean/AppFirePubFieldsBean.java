/*
 * Serializable holder of four per-store size strings and a date string. Every field is public and
 * also has a getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppFirePubFieldsBean implements Serializable {
    public String sizeOfOther; //其他
    public String sizeOfBaiDu; //百度

	public String getSizeOfOther() {
		return sizeOfOther;
	}

	public void setSizeOfOther(String sizeOfOther) {
		this.sizeOfOther = sizeOfOther;
	}

	public String getSizeOfBaiDu() {
		return sizeOfBaiDu;
	}

	public void setSizeOfBaiDu(String sizeOfBaiDu) {
		this.sizeOfBaiDu = sizeOfBaiDu;
	}

	/**
	 * sizeOfYingYongbao and sizeOf360 are declared below these accessors. Java field scope covers
	 * the whole class, so the order has no effect.
	 */
	public String getSizeOfYingYongbao() {
		return sizeOfYingYongbao;
	}

	public void setSizeOfYingYongbao(String sizeOfYingYongbao) {
		this.sizeOfYingYongbao = sizeOfYingYongbao;
	}

	public String getSizeOf360() {
		return sizeOf360;
	}

	public void setSizeOf360(String sizeOf360) {
		this.sizeOf360 = sizeOf360;
	}

	public String sizeOfYingYongbao; //应用宝
    public String sizeOf360; //360
    /**
     * Kept as a plain string, and no format is parsed or checked here.
     */
    public String date;
    

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

   
}
