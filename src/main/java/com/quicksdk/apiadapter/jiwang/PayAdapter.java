/*
 * Starts a channel payment from a framework order and reports the outcome back to QuickSDK. pay
 * stores the order, records the role, and then on the main thread maps order and role fields into
 * PayParams. It takes the channel order id and extension from the JSON after "@@@" in custom_info
 * and hands everything to BzPay. The cancel, failure and success methods read the order stored by
 * the last pay call and skip the notifier when none is set.
 */
package com.quicksdk.apiadapter.jiwang;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.plugin.BzPay;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {
    String logTag = ActivityAdapter.logTag;

    /**
     * Both fields are written only by pay, and the helper and result methods read them, so those
     * methods need an earlier pay call with a non-null order.
     */
    private String orderId;
    private OrderInfo orderInfo;

    private static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
    }

    /**
     * 获取支付完成的回调地址
     *
     * @return 支付完成的回调地址
     */
    public String getCallbackURL() {
        StringBuilder sbUrl = new StringBuilder();
        String chlType = AppConfig.getInstance().getChannelType();
        // Base address followed by channel type and product code; for example, type "12" and code
        // "abc" give the base plus "12/abc".
        sbUrl.append("http://callback.sdk.quicksdk.net/callback/").append(chlType).append("/").append(AppConfig.getInstance().getProductCode());
        return sbUrl.toString();
    }

    /**
     * 获取商品描述，数量不为1时在商品名前加上数量。
     *
     * @return 商品描述
     */
    public String getGoodsDes() {
        StringBuilder sb = new StringBuilder();
        // Count 1 gives just the name; count 3 with name "Gem" gives "3Gem", with no separator.
        sb.append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount()).
                append(orderInfo.getGoodsName());
        return sb.toString();
    }

    public String getOrderId() {
        // Falls back to the game's own order id when pay received a null or empty orderId.
        if (TextUtils.isEmpty(orderId)) {
            return orderInfo.getCpOrderID();
        } else {
            return orderId;
        }
    }

    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * 调用渠道支付接口
     *
     * @param activity    当前上下文
     * @param orderId     订单号
     * @param orderInfo   订单信息 {@link OrderInfo}
     * @param roleInfo    角色信息 {@link GameRoleInfo}
     * @param custom_info 下单返回信息，以"@@@"分隔，其后为含渠道订单号与扩展参数的JSON
     */
    @Override
    public void pay(Activity activity, String orderId, String custom_info, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(logTag, "pay");

        // payFailed(String) checks orderInfo for null itself, so it can report this case with an
        // empty order id.
        if (orderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        this.orderId = orderId;
        this.orderInfo = orderInfo;

        try {
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);

            Log.e(logTag, "channelOrderID==" + custom_info);


            BzSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PayParams params = new PayParams();
                    // Quantity and coin count are always sent as 1; the order's own count is not
                    // passed on.
                    params.setBuyNum(1);
                    params.setCoinNum(1);
                    // The cast to int drops any fractional part of the amount, so 6.5 becomes 6.
                    params.setPrice((int) orderInfo.getAmount());
                    params.setProductId(orderInfo.getGoodsID());
                    params.setProductName(orderInfo.getGoodsName());
                    params.setProductDesc(orderInfo.getGoodsDesc());
                    params.setRoleId(roleInfo.getGameRoleID());
                    try {
                        // A level such as "Lv5" throws NumberFormatException, which is ignored, so
                        // the role level stays unset.
                        params.setRoleLevel(Integer.parseInt(roleInfo.getGameRoleLevel()));
                    } catch (Exception e) {
                    }

                    params.setRoleName(roleInfo.getGameRoleName());
                    params.setServerId(roleInfo.getServerID());
                    params.setServerName(roleInfo.getServerName());
                    params.setVip(roleInfo.getVipLevel());

                    String orderid = "";
                    String extension = "";
                    try {
                        // For x@@@{"data":{"orderID":"A1","extension":"e"}} this yields order id
                        // A1 and extension e. If "@@@", the data object or either key is missing,
                        // both values stay empty and the payment still proceeds.
                        String json = custom_info.split("@@@")[1];
                        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                        orderid = jsonObject.getString("orderID");
                        extension = jsonObject.getString("extension");
                    } catch (Exception e) {
                    }
                    Log.e(logTag, "OrderID==" + orderid);
                    Log.e(logTag, "Extension==" + extension);

                    params.setOrderID(orderid);
                    params.setExtension(extension);
                    BzPay.getInstance().pay(params);
                }
            });

        } catch (Exception e) {
            // The error goes to the exception collector under the PAY node and to the pay notifier
            // as a failure.
            ExCollector
                    .reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    /**
     * 支付取消，通知QuickSDK
     */
    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * 支付失败
     *
     * @param message 错误信息
     */
    public void payFailed(String message) {
        Log.e(logTag, "pay failed: " + message);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), message == null ? "" : message, "");
        }
    }

    /**
     * 支付失败
     *
     * @param e 错误异常
     */
    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Within this class it is called only from pay after orderInfo is assigned, which the
            // getCpOrderID call needs.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    /**
     * 支付成功
     */
    public void paySuccessed() {
        Log.d(logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the orderId exactly as pay received it, which may be empty, whereas
            // getOrderId would fall back to the game's order id.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }


}
