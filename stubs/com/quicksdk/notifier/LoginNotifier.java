/* Stand-in for the host game framework's notifier (outside code): the game registers it with QuickSDK and the adapters report to it. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
