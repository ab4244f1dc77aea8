/*
 * Serializable holder whose only field is an int status.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * @ClassName: AppEditCommentBean
 * @Description: [提交评论返回JSON]
 */
public class AppEditCommentBean implements Serializable{

	public int status;
    
}
