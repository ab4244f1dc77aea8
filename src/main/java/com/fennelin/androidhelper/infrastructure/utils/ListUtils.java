package com.fennelin.androidhelper.infrastructure.utils;

import java.util.List;

public class ListUtils {

	public static <V> boolean isEmpty(List<V> sourceList) {
		// null counts as empty, so callers need no separate null check.
		return sourceList == null || sourceList.size() == 0;
	}
}
