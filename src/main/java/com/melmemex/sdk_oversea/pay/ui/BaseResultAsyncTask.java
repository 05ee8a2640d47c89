/*
 * Runs background work that returns a BaseResult<T>, with a loading dialog and a dispatch on the
 * result code. Subclasses put their work in doInBackground. onPreExecute shows the dialog, and
 * onPostExecute closes it and routes code 0 to onSucceeded. Every other code shows a toast and
 * then calls onFailed. The class extends raw AsyncTask, so the result arrives as Object and is
 * cast unchecked.
 */
package com.melmemex.sdk_oversea.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melmemex.sdk_oversea.pay.bean.BaseResult;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.melmemex.sdk_oversea.pay.ui.view.LoadingDialogFactory;
import com.melmemex.sdk_oversea.pay.util.Logger;
import com.melmemex.sdk_oversea.pay.util.ResourceUtils;
import com.melmemex.sdk_oversea.pay.util.ToastManager;

@SuppressWarnings("unchecked")
public abstract class BaseResultAsyncTask<T> extends AsyncTask {
    private Context context;
    private boolean showDialog;
    private String message;
    private Dialog loadingDialog;

    public BaseResultAsyncTask(Context context, String message) {
        this.context = context;
        this.message = message;
        this.showDialog = true;
    }

    /**
     * Shows the server's msg when it is non-empty, and otherwise a generic unknown-error string.
     */
    private void showError(BaseResult<T> result) {
        if (result != null && (!TextUtils.isEmpty(result.getMsg()))) {
            ToastManager.getInstance(context).show(result.getMsg());
        } else {
            ToastManager.getInstance(context).show(ResourceUtils.getString(context,"Pay_BaseResultAsyncTask_unknow_error"));
        }
    }

    /**
     * Both hooks do nothing by default. Only code 0 reaches onSucceeded; every other code reaches
     * onFailed.
     */
    protected void onSucceeded(BaseResult<T> result) {

    }

    protected void onFailed() {

    }

    @Override
    protected void onPostExecute(Object objResult) {
        // doInBackground must return a BaseResult, or this cast throws ClassCastException.
        BaseResult<T> result = (BaseResult<T>) objResult;

        // 关闭进度条
        try {
            // A failure while closing the dialog only prints a stack trace, so result dispatch
            // still runs.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 调用回调方法
        if (context != null && result != null) {
            Logger.debug(
                    "BaseResultAsyncTask",
                    "BaseResultAsyncTask:onPostExecute(): result:code="
                            + result.getCode()
                            + "; ");
            // 根据返回信息来显示给用户事件通知
            switch (result.getCode()) {
                case 0:
                    onSucceeded(result);
                    break;
                // Code 1 behaves the same as the default branch.
                case 1:
                    showError(result);
                    onFailed();
                    break;
                // onFailed runs before the token is invalidated, so the subclass reacts while the
                // token is still valid.
                case 10004:
                    ToastManager.getInstance(context).show(ResourceUtils.getString(context,"BaseResultAsyncTask_invalid_token"));
                    onFailed();
                    PayManager.getInstance().invalidateToken();
                    break;
                case -1:
                    ToastManager.getInstance(context).show(ResourceUtils.getString(context,"BaseResultAsyncTask_netword_error"));
                    onFailed();
                    break;
                default:
                    showError(result);
                    onFailed();
                    break;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (context == null)
            cancel(true);

        if (showDialog) {
            // The constructor always sets showDialog true, so the dialog is built once and shown
            // on each run. Cancelling it only closes it; the background work goes on and its
            // result is still dispatched.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(context, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
