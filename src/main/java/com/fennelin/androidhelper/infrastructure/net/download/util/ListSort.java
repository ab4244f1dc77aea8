package com.fennelin.androidhelper.infrastructure.net.download.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按元素的某个取值方法（如 "getId"）的返回值排序，sort为"desc"时降序，否则升序
 */
public class ListSort<E> {

	public void Sort(List<E> list, final String method, final String sort) {
		// A null list or one with fewer than two elements is left as it is.
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator<E>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public int compare(E a, E b) {
				int ret = 0;
				try {
					// getMethod finds only public methods, inherited ones included. Looking it up
					// on each element's own class lets subclasses with the getter be mixed.
					Method m1 = a.getClass().getMethod(method);
					Method m2 = b.getClass().getMethod(method);
					Comparable v1 = (Comparable) m1.invoke(a);
					Comparable v2 = (Comparable) m2.invoke(b);
					// null排在最前（升序时）
					if (v1 == null) {
						ret = v2 == null ? 0 : -1;
					} else if (v2 == null) {
						ret = 1;
					} else {
						ret = v1.compareTo(v2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the exact string "desc" descends; anything else, null included, ascends.
				// Ids 3,1,2 give 1,2,3 or 3,2,1, and nulls go last when descending.
				return "desc".equals(sort) ? -ret : ret;
			}
		});
	}
}
