/*
 * Buffers HTTP API results in memory and later replays them to an IHttpApiCallback in the order
 * they were saved. Successes and errors go into separate lists that are created on first use.
 * reShowData replays every success before any error, and each replay empties its list, so each
 * saved result is delivered once.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import com.fennelin.androidhelper.business.main.bean.HttpResult;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;

import java.util.ArrayList;

public class HttpResultSaver {

    static final boolean isSave = true;

    IHttpApiCallback callback;

    private ArrayList<HttpResult> successList;
    private ArrayList<HttpResult> errorList;

    public HttpResultSaver(IHttpApiCallback callback) {
        this.callback = callback;
    }

    public void saveSuccessData(int method, Object obj) {
        // Results saved under method code 304 are not kept and so are never replayed.
        if (method != 304) {
            if (successList == null) {
                successList = new ArrayList<HttpResult>();
            }
            successList.add(new HttpResult(method, obj));
        }
    }

    public void saveErrorData(int method, int statusCode) {
        if (errorList == null) {
            errorList = new ArrayList<HttpResult>();
        }
        errorList.add(new HttpResult(method, statusCode));
    }

    public void reShowSuccessData() {
        if (successList == null || successList.isEmpty()) {
            return;
        }
        for (HttpResult result : successList) {
            callback.onSuccess(result.method, result.object);
        }
        successList.clear();
    }

    public void reShowFailData() {
        if (errorList == null || errorList.isEmpty()) {
            return;
        }
        for (HttpResult result : errorList) {
            callback.onError(result.method, result.statusCode);
        }
        errorList.clear();
    }

    public void reShowData() {
        reShowSuccessData();
        reShowFailData();
    }
}
