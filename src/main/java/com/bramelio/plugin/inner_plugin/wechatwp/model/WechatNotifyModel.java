/*
 * Runs an order-status query on a new thread and builds a TaskMessage from the JSON body. It then
 * posts the message through a Handler, so BasePresenter.modelCallBack runs on that handler's
 * looper, which is the main one by default. Each toSK003 call starts its own thread and
 * connection. Calls share only the presenter and the handler.
 */
package com.bramelio.plugin.inner_plugin.wechatwp.model;

import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.presenter.BasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Asks the payment gateway for an order's trade status. The gateway's address is the setting
 * GATEWAY_URL (a system property).
 */
public class WechatNotifyModel {

  public static final String GATEWAY_URL = "bramelio.gateway.url";
  /**
   * Used for both the connect and the read timeout, so connecting and each read wait at most 10000
   * ms before the failure becomes PE002.
   */
  private static final int TIMEOUT = 10 * 1000;

  private final BasePresenter presenter;
  private final Handler handler;

  /**
   * Answers reach the presenter through the handler; null means the main looper.
   */
  public WechatNotifyModel(BasePresenter presenter, Handler handler) {
    this.presenter = presenter;
    // A null handler is replaced here, so handler is never null when toSK003 posts.
    this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
  }

  /**
   * Queries off the main thread and hands the presenter a QUERY_SK001_RESULT message: the gateway's
   * fields in mask, its error code and message when it reports one, or PE002 when no valid answer
   * came in time.
   */
  public void toSK003(final String appId, final String mhtOrderNo) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The blocking network call stays on the worker thread. Only the finished message is
        // posted, so modelCallBack never sees a half-filled one.
        final TaskMessage message = query(appId, mhtOrderNo);
        handler.post(new Runnable() {
          @Override
          public void run() {
            presenter.modelCallBack(message);
          }
        });
      }
    }).start();
  }

  /**
   * Returns a message with funcode set in every handled case. If the property is unset, the URL
   * begins with "null?", so new URL throws MalformedURLException, which is an IOException, and the
   * result is PE002.
   */
  private TaskMessage query(String appId, String mhtOrderNo) {
    TaskMessage message = new TaskMessage();
    message.funcode = TaskMessage.Funcode.QUERY_SK001_RESULT;
    HttpURLConnection connection = null;
    try {
      // Null ids are sent as empty values and each id is URL-encoded. For example, mhtOrderNo "a
      // b" goes out as mhtOrderNo=a+b.
      URL url = new URL(System.getProperty(GATEWAY_URL) + "?funcode=SK003&appId="
          + URLEncoder.encode(appId == null ? "" : appId, "UTF-8")
          + "&mhtOrderNo=" + URLEncoder.encode(mhtOrderNo == null ? "" : mhtOrderNo, "UTF-8"));
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      // An HTTP status of 400 or above makes getInputStream throw an IOException, so an HTTP error
      // is reported as PE002 rather than with a code from the gateway.
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int n; (n = in.read(buffer)) != -1; ) {
        body.write(buffer, 0, n);
      }
      in.close();
      // A body that is not a JSON object throws JSONException and also ends as PE002.
      JSONObject json = new JSONObject(body.toString("UTF-8"));
      // Every top-level field is copied into mask, responseCode and responseMsg included, so
      // handlers can read any field the gateway sent.
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        message.mask.put(key, json.get(key));
      }
      // Only "0000" is success. Any other responseCode is copied into errorCode, and responseMsg
      // into respMsg.
      if (!"0000".equals(json.optString("responseCode"))) {
        message.errorCode = json.optString("responseCode");
        message.respMsg = json.optString("responseMsg");
      }
    } catch (IOException | JSONException e) {
      LogUtils.i("SK003 query failed: " + e);
      // Network and parse failures both map to PE002, which BramelioTaskHandler routes to
      // handleNetTimeOutError.
      message.errorCode = BRAMELIO_ERROR_CODE.PE002.name();
      message.respMsg = BRAMELIO_ERROR_CODE.PE002.getErrorMsg();
    } finally {
      // connection is still null when building the URL failed, so there is nothing to disconnect
      // in that case.
      if (connection != null) {
        connection.disconnect();
      }
    }
    return message;
  }
}
