/*
 * Serializable topic detail response: counters, the topic's own entry and its app results. results
 * and topic start non-null and empty.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailParentBean implements Serializable {
	public int total ;
	
	public int status;
	
	public int readNum;
	
	public int seqNo;
	
	public ArrayList<AppsChildBean> results = new ArrayList<AppsChildBean>();
	
	public TopicListChildBean topic = new TopicListChildBean(); 
	
}
