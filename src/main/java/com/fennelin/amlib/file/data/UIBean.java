/*
 * Gives every UI record a selection flag that starts out selected.
 */
package com.fennelin.amlib.file.data;

/**
 * 界面中使用到的实体服务类
 *
 */
public class UIBean {
	
	public boolean isSelected = true;      //增加是否选中的标志位
	
}
