/*
 * Test case that also serves as an IHttpApiCallback: one method logs an icon URL run through
 * ImageSizeUrlUtils.doWithIcon, and the callbacks log the request id, the status code, or the ret
 * field of a PersonalCenterBean reply.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

import android.test.AndroidTestCase;

import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

public class TestInferCase extends AndroidTestCase implements IHttpApiCallback {

	public void textUrlicon() {
		String url = ImageSizeUrlUtils.doWithIcon("icon"
				+ "=http://img.example/img/icon/-2436306668570595027.png");
		Utils.E("url", ":"+url);
	}
	
	@Override
	public void onSuccess(int id, Object data) {
		Utils.E("wangwei", "onSuccess:"+id);
		// Assumes the payload is a PersonalCenterBean; any other type throws ClassCastException
		// here.
		String ret = ((PersonalCenterBean) data).head.ret;
		Utils.E("wangwei", ":"+ret);
	}

	@Override
	public void onError(int id, int statusCode) {
		Utils.E("wangwei", "onError:"+statusCode);
	}
}
