/*
 * Receives an action id with either a result object or, on error, a task id.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

public interface IHttpApiCallback{
	void onError(int actionid, int taskid);
	void onSuccess(int actionid,Object object);
}
