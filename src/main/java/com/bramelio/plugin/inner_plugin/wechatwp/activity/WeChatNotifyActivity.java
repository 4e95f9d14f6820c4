/*
 * Runs one payment step that hands off to an external app through a weixin-scheme link and then
 * queries the trade result. The intent extras give an app id, an order number and a target string,
 * tn, which is either such a link, launched at once, or a web page loaded into a full-screen
 * WebView whose redirects may lead to a link. Each launch starts a thread that polls until the
 * external app's package is in the foreground, then dismisses the loading dialog through mHandler.
 * onStop, onResume and the launch share stopFlag, openWxed and resumeCount to spot the return from
 * the external app. On that return the model is queried and QueryResultTaskHandler reports the
 * outcome to MerchantRouteManager before closing every presenter.
 */
package com.bramelio.plugin.inner_plugin.wechatwp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.handle.BramelioTaskHandler;
import com.bramelio.plugin.core.task.handle.impl.TaskHandler;
import com.bramelio.plugin.inner_plugin.wechatwp.model.WechatNotifyModel;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.presenter.BasePresenter;
import com.bramelio.plugin.utils.BackgroundUtil;
import com.bramelio.plugin.utils.ProcessUtils;
import com.bramelio.plugin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeChatNotifyActivity extends BasePresenter {

  private static final int TIMEOUT = 10 * 1000;// 超时时间
  private Timer mTimer;
  private TimerTask mTimerTask;
  private String appId = null;
  private String mhtOrderNo = null;
  private int resumeCount = 0;
  /**
   * Atomic because the polling thread reads it while onStop on the UI thread sets it; true ends
   * polling and makes onResume skip unless an app launch is pending.
   */
  private AtomicBoolean stopFlag = new AtomicBoolean(false);
  private boolean openWxed = false;// 是否有打开过微信

  /**
   * Written by the polling thread and used as its loop condition; nothing here sets it back to
   * false, so once it is true any later polling thread exits at once.
   */
  private boolean isWxForground = false;

  private String tn = null;
  private String respOutputType = null;
  private WebView webView = null;
  private String referer = null;
  private int loadCount = 0;

  private String currentLoadUrl = null;
  /**
   * Headers for the first load of tn; when null, loadUrl sends the plain request.
   */
  private Map<String, String> extraHeaders = null;
  /**
   * Separate copy used for every redirect that shouldOverrideUrlLoading reloads, so redirects
   * carry the same Referer as the first load.
   */
  private Map<String, String> navigationHeaders = null;
  private Bundle bundle = null;
  private WechatNotifyModel model = null;
  private Thread wxTask = null;

  /**
   * Messages posted from the polling thread: 0 means the external app reached the foreground and 2
   * means the check threw, and both only dismiss the dialog; 1 closes it and also reports PE007 to
   * the merchant.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        closeLoading();
      }
      if (msg.what == 1) {
        closeLoadingAndDialog();
        MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(),
            BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
      }
      if (msg.what == 2) {
        closeLoading();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    init();
  }

  @Override
  protected void onPreCreate() {
    super.onPreCreate();
    bundle = getIntent().getExtras();

    stopFlag.set(false);
    openWxed = false;

    appId = bundle.getString("appId");
    mhtOrderNo = bundle.getString("mhtOrderNo");
    respOutputType = bundle.getString("respOutputType");

    tn = bundle.getString("tn");
    // Tracks the latest URL; shouldOverrideUrlLoading replaces it on each redirect.
    currentLoadUrl = tn;
    referer = "https://pay.vendor.example";
    if (!StringUtils.isBlank(referer) || !"null".equals(referer)) {
      extraHeaders = new HashMap<String, String>();
      extraHeaders.put("Referer", referer);
      navigationHeaders = new HashMap<String, String>(extraHeaders);
    }
    // The full-screen theme is set only when a page will be shown; for a link the WebView stays
    // hidden.
    if (!isWxSchema(tn)) {
      setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }
  }

  @Override
  protected void bindModel() {
    model = new WechatNotifyModel(this, null);
  }


  @Override
  public void initData() {

  }

  /**
   * Polls every 20 ms until the package is found in the foreground, stopFlag is set or the sleep
   * is interrupted. The branch only picks the lookup: above API 21 it uses getRunningTask inside a
   * catch that sets stopFlag on any exception, otherwise getRunningAppProcesses with no catch.
   */
  private void startListenWx() {
    if (Build.VERSION.SDK_INT > 21) {
      wxTask = new Thread(new Runnable() {
        @Override
        public void run() {
          while (!isWxForground) {
            if (null == WeChatNotifyActivity.this || stopFlag.get()) {
              break;
            }
            try {
              isWxForground = BackgroundUtil.getRunningTask(
                  WeChatNotifyActivity.this, "com.tencent.mm");
              if (!isWxForground) {
                try {
                  Thread.sleep(20);
                } catch (InterruptedException e) {
                  MerchantRouteManager.getInstance().callMerchantThrowable(e);
                  break;
                }
                continue;
              }
              // After this the loop condition is false, so the thread ends after one notice.
              mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
              stopFlag.set(true);
              mHandler.sendEmptyMessage(2);
            }
          }
        }
      });
      wxTask.start();
    } else {
      wxTask = new Thread(new Runnable() {

        @Override
        public void run() {
          while (!isWxForground) {
            if (null == (WeChatNotifyActivity.this) || stopFlag.get()) {
              break;
            }
            isWxForground = BackgroundUtil.getRunningAppProcesses(WeChatNotifyActivity.this,
                "com.tencent.mm");
            if (!isWxForground) {
              try {
                Thread.sleep(20);
              } catch (InterruptedException e) {
                MerchantRouteManager.getInstance().callMerchantThrowable(e);
                break;
              }
              continue;
            }
            mHandler.sendEmptyMessage(0);
          }
        }
      });
      wxTask.start();
    }
  }

  /**
   * 判断是否是微信标准Schema
   */
  private boolean isWxSchema(String tn) {
    // A blank tn also matches here, so the WebView is hidden and not themed even though jumpToWX
    // will not treat it as a link.
    return StringUtils.isBlank(tn) || "weixin".equals(Uri.parse(tn).getScheme());
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void bindView() {
    loading.setLoadingMsg("正在加载微信支付...");
    loading.show();
    //防止多WebView启动报错
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String processName = ProcessUtils.getCurrentProcessName(WeChatNotifyActivity.this);
      String packageName = getApplicationContext().getPackageName();
      if (!packageName.equals(processName)) {
        WebView.setDataDirectorySuffix(processName);
      }
    }
    webView = new WebView(this);
    webView.setLayoutParams(
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
    webView.getSettings().setJavaScriptEnabled(true);
    if (isWxSchema(tn)) {
      webView.setVisibility(View.GONE);
    }
    setContentView(webView);
    // jumpToWX returns true whenever tn is a weixin link, whether the launch worked or not, so in
    // that case nothing is loaded and no WebViewClient is attached.
    if (jumpToWX(tn)) {

    } else {
      loadUrl(webView, tn, extraHeaders);

      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          currentLoadUrl = url;
          if (jumpToWX(url)) {

          } else {
            loadUrl(view, url, navigationHeaders);
          }
          return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url,
            Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          LogUtils.i("pageStarted = " + url);
          // Shared between the timer thread and the UI thread; it is seeded with 0 so get(0) never
          // fails.
          final ArrayList<Integer> progress = new ArrayList<Integer>(1);
          progress.add(0);
          /**
           * 添加超时定时器
           */
          // A redirect starts a new page before the last one finished, so the last timer ends here.
          if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
          }
          mTimer = new Timer();
          mTimerTask = new TimerTask() {
            @Override
            public void run() {
              // The progress read is posted to the UI thread because WebView must be accessed
              // there, so it runs after this timer tick.
              webView.post(new Runnable() {
                @Override
                public void run() {
                  progress.add(webView.getProgress());
                }
              });
              int loadProgress = progress.get(0);

              // Below 100 the page counts as timed out: the merchant gets PE002 and the flow
              // closes on the UI thread, and the timer stops so the failure is reported once.
              if (loadProgress < 100) {
                WeChatNotifyActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE002.name(),
                        BRAMELIO_ERROR_CODE.PE002.getErrorMsg());
                    finishAllPresenter();
                    MessageCache.getInstance().clearAll();
                    openWxed = false;
                  }
                });

                if (mTimer != null) {
                  mTimer.cancel();
                  mTimer.purge();
                }
              }
              if (loadProgress == 100 && mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
              }
            }
          };
          // The first run comes TIMEOUT (10 s) after the page starts, then it repeats every 1 ms
          // until the timer is cancelled: here, in onPageFinished, at the next page start or at destroy.
          mTimer.schedule(mTimerTask, TIMEOUT, 1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          LogUtils.i("pageFinished = " + url);
          if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
          }
        }
      });
    }
  }


  /**
   * Every load of the page or a redirect goes through here, and each call adds one to loadCount.
   */
  private void loadUrl(WebView webView, String url, Map<String, String> headers) {
    if (headers == null) {
      webView.loadUrl(url);
    } else {
      webView.loadUrl(url, headers);
    }
    loadCount++;
  }

  /**
   * Returns false for a blank string or any other scheme, leaving the caller to load it in the
   * WebView. For example, a tn beginning with weixin: is launched, while an https URL returns
   * false.
   */
  private boolean jumpToWX(String tn) {
    Uri uri = StringUtils.isBlank(tn) ? null : Uri.parse(tn);
    if (uri != null && "weixin".equals(uri.getScheme())) {
      final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // Polling starts before startActivity so the thread is already running when the external app
      // comes to the front.
      startListenWx();
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        MerchantRouteManager.getInstance().callMerchantThrowable(e);
        openWxed = false;
        if (!isFinishing()) {
          closeLoadingAndDialog();
          MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(),
              "微信 未安装");
          finishAllPresenter();
          MessageCache.getInstance().clearAll();
          openWxed = false;
        }
        return true;
      }
      openWxed = true;
      return true;
    }
    return false;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void modelCallBack(TaskMessage message) {
    // Only QUERY_SK001_RESULT is handled; any other funcode is ignored.
    switch (message.funcode) {
      case QUERY_SK001_RESULT:
        LogUtils.i("message = " + message.toString());
        TaskHandler task = new QueryResultTaskHandler();
        task.handleTaskResult(message);
        break;

      default:
        break;
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    LogUtils.i("onResume");
    // onStop sets stopFlag, so a resume that does not follow a WeChat launch returns early and
    // leaves resumeCount unchanged.
    if (stopFlag.get() && !openWxed) {
      return;
    }
    // resumeCount counts resumes, and only even counts start a query. The first resume (count 1) is
    // the initial display; the next one (count 2) follows the return from WeChat, so the trade status
    // is queried then.
    if (++resumeCount % 2 == 0) {
      LogUtils.i("开始查询");
      webView.stopLoading();
      loading.setLoadingMsg("正在查询交易结果...");
      loading.show();
      // 执行查询流程,获取交易结果
      model.toSK003(appId, mhtOrderNo);
      openWxed = false;
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The Home key is consumed so this activity does nothing with it.
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME:
        /**
         * 当首页被按下时候不处理
         */
        return true;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so Back does not close this screen and the flow ends only
    // through a result path.
    LogUtils.i("onBackPressed");
  }

  @Override
  protected void onStop() {
    super.onStop();
    LogUtils.i("微信通知Activity结束");
    // Ends any polling thread and makes the next onResume return early unless openWxed is set.
    stopFlag.set(true);
    closeLoadingAndDialog();
  }

  /**
   * Dismisses even when the activity is finishing, unlike closeLoading, so the result paths can
   * close the dialog just before finishAllPresenter.
   */
  private void closeLoadingAndDialog() {
    if (loading != null) {
      loading.dismiss();
      LogUtils.i("微信通知进度条结束");
    }
  }

  /**
   * Skips the dismiss once the activity is finishing, since polling-thread messages can arrive
   * late.
   */
  private void closeLoading() {
    if (loading != null && !isFinishing()) {
      loading.dismiss();
    }
  }

  @Override
  public void releaseViewResource() {
  }

  /**
   * Each path closes the dialog, sends exactly one result to MerchantRouteManager, finishes all
   * presenters, clears MessageCache and resets openWxed, so nothing leaks into the next payment.
   */
  private class QueryResultTaskHandler extends BramelioTaskHandler {
    @Override
    public void handleNetTimeOutError(TaskMessage message) {
      LogUtils.i("查询超时");
      closeLoadingAndDialog();
      MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE002.name(),
          "微信交易查询超时");
      finishAllPresenter();
      MessageCache.getInstance().clearAll();
      openWxed = false;
    }

    @Override
    public void handleError(TaskMessage message) {
      closeLoadingAndDialog();
      MerchantRouteManager.getInstance().callMerchantFail(message.errorCode, message.respMsg);
      finishAllPresenter();
      MessageCache.getInstance().clearAll();
      openWxed = false;
    }

    @Override
    public void handleSuccess(TaskMessage message) {
      LogUtils.i("handleSuccess");
      // A missing tradeStatus reads as null and takes the final branch, which reports an unknown
      // result.
      String transRespCode = (String) message.mask.get("tradeStatus");
      if ("A001".equals(transRespCode)) {// 交易成功
        closeLoadingAndDialog();
        MerchantRouteManager.getInstance().callMerchantSuccess();
        finishAllPresenter();
        MessageCache.getInstance().clearAll();
        openWxed = false;

      } else if ("A004".equals(transRespCode) || "A003".equals(transRespCode)) {// 交易撤消
        closeLoadingAndDialog();
        MerchantRouteManager.getInstance().callMerchantCancel();
        finishAllPresenter();
        MessageCache.getInstance().clearAll();
        openWxed = false;
      } else {
        closeLoadingAndDialog();
        MerchantRouteManager.getInstance().callMerchantUnknown("查询失败");
        finishAllPresenter();
        MessageCache.getInstance().clearAll();
        openWxed = false;
      }
    }
  }

  @Override
  protected void onDestroy() {
    LogUtils.i("onDestroy");
    // The page timer is cancelled and the WebView destroyed before super.onDestroy.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer.purge();
    }
    // The WebView is destroyed here because this activity created it in bindView and nothing else
    // releases it.
    webView.destroy();
    super.onDestroy();
  }
}
