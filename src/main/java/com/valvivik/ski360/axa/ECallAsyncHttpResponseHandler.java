/*
 * Logs each stage of an HTTP exchange run by the loopj async client (start, success body, failure
 * message, finish) after the base handler does its own work, and changes no other state.
 */
package com.valvivik.ski360.axa;

import com.dalnetix.assistance.core.utils.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ECallAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log("onStart");
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        DebugLog.log("onSuccess():" + message);
    }

    @Override
    public void onFailure(Throwable error, String message) {
        super.onFailure(error, message);
        // When the throwable carries no message, this logs "onFailure():null".
        DebugLog.log("onFailure():" + error.getMessage());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        DebugLog.log("onFinish()");
    }

}
