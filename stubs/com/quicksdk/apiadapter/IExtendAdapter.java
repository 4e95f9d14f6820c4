/* Stand-in for the host game framework's adapter interface (outside code): the methods the channel adapters override. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity activity, int function);

    void callFunctionWithParams(Activity activity, int function, Object... params);

    void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callback, Object... params);

    boolean isFunctionSupported(int function);
}
