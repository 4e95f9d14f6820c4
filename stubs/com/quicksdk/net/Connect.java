/* Stand-in for the host game framework's Connect (outside code): its check of a channel sign-in. */
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    /** A sign-in passes when it has a UID and a token; a null notifier hears nothing. */
    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID()) && !TextUtils.isEmpty(userInfo.getToken())) {
            notifier.onSuccess(userInfo);
        } else {
            notifier.onFailed("登录校验失败", "");
        }
    }
}
