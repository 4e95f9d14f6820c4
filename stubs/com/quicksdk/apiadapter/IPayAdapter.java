/* Stand-in for the host game framework's adapter interface (outside code): the methods the channel adapters override. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();

    void pay(Activity activity, String orderId, String custom_info, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
