/*
 * Every plug-in screen adds itself to a static list on create and leaves it on destroy, which lets
 * any one of them close them all through finishAllPresenter. init() is not called here, so a
 * subclass must call it after onCreate to run bindModel, initData and bindView in that order.
 */
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.bramelio.plugin.core.task.dto.TaskMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plug-in screen: onPreCreate runs before the Activity is created, init() binds the model, the
 * data and the view, and a model's answers arrive in modelCallBack.
 */
public abstract class BasePresenter extends Activity {

  /**
   * Copy-on-write, so finishAllPresenter iterates over a snapshot while finish() and onDestroy
   * remove entries.
   */
  private static final List<BasePresenter> presenters = new CopyOnWriteArrayList<BasePresenter>();

  protected LoadingDialog loading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate, so an override sees the Activity before the platform's own
    // onCreate has run.
    onPreCreate();
    super.onCreate(savedInstanceState);
    presenters.add(this);
    // The dialog is only built here, not shown. LoadingDialog makes it not cancelable.
    loading = new LoadingDialog(this);
  }

  protected void onPreCreate() {
  }

  protected void init() {
    bindModel();
    initData();
    bindView();
  }

  protected abstract void bindModel();

  public abstract void initData();

  public abstract void bindView();

  public abstract void modelCallBack(TaskMessage message);

  public abstract void releaseViewResource();

  /**
   * Finishes every live plug-in screen.
   */
  public void finishAllPresenter() {
    for (BasePresenter presenter : presenters) {
      presenter.finish();
    }
  }

  @Override
  protected void onDestroy() {
    // The screen leaves the list first, so a later finishAllPresenter does not reach it. The
    // dialog is dismissed before the subclass releases its views.
    presenters.remove(this);
    loading.dismiss();
    releaseViewResource();
    super.onDestroy();
  }

  public static class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
      super(context);
      setCancelable(false);
    }

    public void setLoadingMsg(String msg) {
      setMessage(msg);
    }
  }
}
