package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 搜索输入联想词, 可带一个应用
 */
public class SuggestionWordBean implements Serializable {

	private String content;
	/**
	 * pkg, img, sign and sc describe the attached app and remain null when the word has none.
	 */
	private String pkg;
	private String img;
	private String sign;
	private String sc;
	/**
	 * These boxed fields stay null when unset. Unboxing getFreq, getSize, getType, getAd or
	 * getOfficial into an int then throws NullPointerException.
	 */
	private Integer freq;
	private Integer size;
	private Integer type;
	private Integer ad;
	private Integer official;
	private String adSeqid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	public Integer getFreq() {
		return freq;
	}

	public void setFreq(Integer freq) {
		this.freq = freq;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getAd() {
		return ad;
	}

	public void setAd(Integer ad) {
		this.ad = ad;
	}

	public Integer getOfficial() {
		return official;
	}

	public void setOfficial(Integer official) {
		this.official = official;
	}

	public String getAdSeqid() {
		return adSeqid;
	}

	public void setAdSeqid(String adSeqid) {
		this.adSeqid = adSeqid;
	}
}
