/*
 * A single shared instance keeps the callback the merchant set most recently. Each callMerchant
 * method logs its result and forwards it as a status string with an optional code and message. A
 * result routed while no callback is set is only logged. Setting a new callback replaces the old
 * one, so earlier registrations stop receiving results.
 */
package com.bramelio.plugin.manager.route;

import android.util.Log;

import com.bramelio.plugin.log.LogUtils;

/**
 * Hands the plug-in's result to the callback the merchant registers: one result a payment, plus any
 * throwable met on the way.
 */
public class MerchantRouteManager {

  public static final String SUCCESS = "success";
  public static final String CANCEL = "cancel";
  public static final String UNKNOWN = "unknown";
  public static final String FAIL = "fail";

  public interface MerchantCallback {
    /**
     * status is SUCCESS, CANCEL, UNKNOWN or FAIL; code and msg are null on success and cancel.
     */
    void onPayResult(String status, String code, String msg);

    void onThrowable(Throwable t);
  }

  private static final MerchantRouteManager instance = new MerchantRouteManager();

  /**
   * volatile, so a callback set on one thread is seen by a result routed on another.
   */
  private volatile MerchantCallback callback;

  public static MerchantRouteManager getInstance() {
    return instance;
  }

  public void setMerchantCallback(MerchantCallback callback) {
    this.callback = callback;
  }

  public void callMerchantSuccess() {
    route(SUCCESS, null, null);
  }

  public void callMerchantCancel() {
    route(CANCEL, null, null);
  }

  public void callMerchantUnknown(String msg) {
    route(UNKNOWN, null, msg);
  }

  public void callMerchantFail(String code, String msg) {
    route(FAIL, code, msg);
  }

  public void callMerchantThrowable(Throwable t) {
    Log.w("bramelio", "merchant throwable", t);
    if (callback != null) {
      callback.onThrowable(t);
    }
  }

  /**
   * All four result kinds pass through here, so each is logged even when no callback is set. For
   * example, callMerchantFail("PE007", msg) logs "merchant result fail PE007" followed by msg.
   */
  private void route(String status, String code, String msg) {
    LogUtils.i("merchant result " + status + " " + code + " " + msg);
    if (callback != null) {
      callback.onPayResult(status, code, msg);
    }
  }
}
