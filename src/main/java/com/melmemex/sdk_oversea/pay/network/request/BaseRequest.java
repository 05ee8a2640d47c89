/*
 * Runs one typed HTTP call through NetworkManager and reports the outcome to a caller callback.
 * Subclasses supply the URL, the parameters and a Gson TypeToken for BaseResult<T>; execute()
 * hands these to NetworkManager together with a wrapping callback. When the context is non-null,
 * the constructor builds a cancellable loading dialog and copies the PayManager config into
 * NetworkConfig. The chained setters configure the callback, dialog and toasts before execute().
 * The wrapper closes the dialog, may show a toast, then forwards the result.
 */
package com.melmemex.sdk_oversea.pay.network.request;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.melmemex.sdk_oversea.pay.bean.BaseResult;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.melmemex.sdk_oversea.pay.network.NetworkConfig;
import com.melmemex.sdk_oversea.pay.network.NetworkManager;
import com.melmemex.sdk_oversea.pay.network.RequestParam.RequestParams;
import com.melmemex.sdk_oversea.pay.ui.view.LoadingDialogFactory;
import com.melmemex.sdk_oversea.pay.util.Logger;
import com.melmemex.sdk_oversea.pay.util.NetworkUtils;
import com.melmemex.sdk_oversea.pay.util.ResourceUtils;
import com.melmemex.sdk_oversea.pay.util.ToastManager;

public abstract class BaseRequest<T> {

	private NetworkManager.ResultCallback<T> callback;
	private Context context;
	private Dialog loadingDialog;
	private boolean showLoading;
	/**
	 * Defaults to true, so failures show a toast unless turned off; showLoading defaults to false,
	 * so the dialog appears only on request.
	 */
	private boolean showErrorToast = true;
	
	protected abstract String getUrl();
	protected abstract RequestParams getParams();
	/**
	 * A TypeToken keeps the full generic type BaseResult<T>, which Gson needs to build the
	 * concrete result despite type erasure.
	 */
	protected abstract TypeToken<BaseResult<T>> getTypeToken();

	protected BaseRequest(Context context){
		this.context = context;
		if (this.context == null) {
			Logger.debug("TAG", "mActivity == null");
		}else {
			// The dialog is built even if showLoading is never set. Cancelling it cancels
			// NetworkManager work for this context, not just this request, and sends
			// onError("cancel request") straight to the caller's callback.
			loadingDialog = LoadingDialogFactory.create(this.context, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					Logger.debug("TAG", "onCancel");
					NetworkManager.getInstance(context).cancel(context);
					if (callback != null) {
						callback.onError(new VolleyError("cancel request"));
					}
				}
			});
			NetworkConfig.setConfig(PayManager.getInstance().getConfig());
		}
	}
	
	/**
	 * The setters return this so they can be chained. The wrapper reads these fields when the
	 * response arrives, so their values at that moment are the ones used.
	 */
	public final BaseRequest<T> setCallback(NetworkManager.ResultCallback<T> callback) {
		this.callback = callback;
		return this;
	}
	
	public final BaseRequest<T> setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
		return this;
	}
	
	public final BaseRequest<T> setShowErrorToast(boolean showError){
		this.showErrorToast = showError;
		return this;
	}
	
	public final void execute() {
		
		// With a null context, execute returns quietly and no callback method is ever called.
		if (context == null) {
			Logger.debug("BaseRequest", "mActivity == null");
			return;
		}
		
		// When offline, execute fails fast with onError("no network"), skipping the wrapper, so no
		// dialog or toast appears.
		if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
			if (callback != null) {
				callback.onError(new VolleyError("no network"));
			}
			return;
		}
		
		if (showLoading && loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Each of the three outcomes first closes the dialog, then may show a toast, then forwards
		// to the caller.
		NetworkManager.ResultCallback<T> resultCallback = new NetworkManager.ResultCallback<T>() {

			@Override
			public void onSuccess(BaseResult<T> result) {
				if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
				
			}

			@Override
			public void onError(VolleyError error) {
				if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A transport error shows the fixed network-error string. The log gets the error
				// text, or "no message" when the text is empty.
				if (showErrorToast && error != null) {
					Logger.debug("BaseRequest", TextUtils.isEmpty(error.getMessage()) ? "no message" : error.getMessage());
					ToastManager.getInstance(context).show(ResourceUtils.getString(context,"arc_pay_net_work_error"));
				}
				if (callback != null) {
					callback.onError(error);
				}
			}

			@Override
			public void onFailure(BaseResult<T> errorResult) {
				if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A server-side failure shows the server's own msg.
				if (showErrorToast && errorResult != null) {
					ToastManager.getInstance(context).show(errorResult.getMsg());
				}
				if (callback != null) {
					callback.onFailure(errorResult);
				}
			}
		};
		
		// The abstract getters are called only here, at execute time.
		NetworkManager.getInstance(context).request(getUrl(), getParams(), context, getTypeToken(), resultCallback);
	}
}
