/*
 * Shortens large counts with Chinese unit suffixes: 250000000 gives '2.5亿' after dividing by
 * 100000000, 1500000 gives '150.0万' after dividing by 10000, and anything below 1000000 is printed
 * as is.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import java.text.DecimalFormat;

public class MathUtils {

	public static String formatNum(int pNum){
		String str = "";
		if(pNum >= 100000000){
			DecimalFormat formater = new DecimalFormat("0.0");
			str = formater.format(pNum/100000000f)+"亿";
		} else if(pNum >= 1000000){
			DecimalFormat formater = new DecimalFormat("0.0");
			str = formater.format(pNum/10000f)+"万";
		} else{
			str = pNum+"";
		}
		return str;
	}
}
