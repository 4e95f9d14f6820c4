/* Stand-in for the channel SDK's listener (outside code). */
package com.bzsuper.sdk;

import com.bzsuper.sdk.verify.UToken;

public interface IBzSDKListener {
    void onLogout();

    void onLoginResult(String code);

    void onSwitchAccount();

    void onSwitchAccount(String code);

    void onInitResult(InitResult initResult);

    void onPayResult(PayResult payResult);

    void onAuthResult(UToken uToken);

    void onResult(int code, String msg);
}
