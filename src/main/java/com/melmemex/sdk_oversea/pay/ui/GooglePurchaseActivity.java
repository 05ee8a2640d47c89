/*
 * Runs one in-app purchase for the sku passed in the launch intent, then closes itself. After the
 * billing helper is set up, SkuQueryTask loads the sku details on a background thread. It copies
 * the description and price into PayManager's current order and asks the server for an order id
 * through OrderRequest. The purchase flow is then launched with that id as a string.
 * purchaseListener handles the result: a successful purchase may be consumed, and an "already
 * owned" response leads to an inventory query that consumes the first owned purchase. Each ending
 * calls finishSelf, which disposes the helper. Callbacks that arrive after disposal find iabHelper
 * null and stop.
 */
package com.melmemex.sdk_oversea.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;

import com.android.volley.VolleyError;
import com.laohu.pay.ActivityRegistry;
import com.laohu.pay.report.PurchaseStatusReporter;
import com.melmemex.sdk_oversea.pay.bean.BaseResult;
import com.melmemex.sdk_oversea.pay.bean.OrderResult;
import com.melmemex.sdk_oversea.pay.core.ConsumeHelper;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.melmemex.sdk_oversea.pay.core.PayOrder;
import com.melmemex.sdk_oversea.pay.core.billing.IabHelper;
import com.melmemex.sdk_oversea.pay.core.billing.IabResult;
import com.melmemex.sdk_oversea.pay.core.billing.Inventory;
import com.melmemex.sdk_oversea.pay.core.billing.Purchase;
import com.melmemex.sdk_oversea.pay.core.billing.SkuDetails;
import com.melmemex.sdk_oversea.pay.network.NetworkManager;
import com.melmemex.sdk_oversea.pay.network.request.OrderRequest;
import com.melmemex.sdk_oversea.pay.util.Logger;
import com.melmemex.sdk_oversea.pay.util.ResourceUtils;
import com.melmemex.sdk_oversea.pay.util.StringUtils;
import com.melmemex.sdk_oversea.pay.util.ToastManager;

import org.json.JSONException;

public class GooglePurchaseActivity extends Activity {

	/**
	 * May be null, so each report call is guarded. The numeric codes sent depend on the step: 0
	 * when an order is created, 1 after a successful purchase, 3 for server code 10013, and 2 for
	 * other failures.
	 */
	PurchaseStatusReporter reporter;
	// 需购买商品sku
	String sku;
	// iab版本
	IabHelper iabHelper;

	/**
	 * The helper is nulled after dispose so late billing callbacks can detect it and return. Both
	 * finishSelf and onDestroy call this method, and the null check makes the second call do
	 * nothing.
	 */
	private void disposeHelper() {
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}

	/**
	 * A null or empty message closes the activity without a toast.
	 */
	final void finishSelf(String message) {
		Logger.debug("GooglePurchaseActivity",
				"GooglePurchaseActivity finishSelf");
		if (!StringUtils.isEmpty(message)) {
			ToastManager.getInstance(this).showLong(message);
			Logger.warn("GooglePurchaseActivity", message);
		}
		disposeHelper();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("GooglePurchaseActivity", "onActivityResult:" + requestCode + "," + resultCode + "," + data);
		// Once the helper is disposed, activity results are no longer routed to it.
		if (iabHelper == null) {
			return;
		}

		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.debug("GooglePurchaseActivity",
					"onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registered here and unregistered in onDestroy.
		ActivityRegistry.getInstance().register(this);

		Logger.debug("GooglePurchaseActivity", "onCreate");
		reporter = PayManager.getInstance().getPurchaseReporter();
		Intent intent = getIntent();
		sku = intent.getStringExtra("sku");
		iabHelper = new IabHelper(this);

		// Setup runs asynchronously. On failure the activity closes with a billing-problem
		// message. On success the sku query starts only if the helper was not disposed in the
		// meantime.
		iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Logger.debug("GooglePurchaseActivity",
						"startSetup onIabSetupFinished.");
				if (!result.isSuccess()) {
					Logger.warn("GooglePurchaseActivity", result.toString());
					GooglePurchaseActivity.this.finishSelf(ResourceUtils
							.getString(GooglePurchaseActivity.this,
									"GooglePurchaseActivity_inapp_billing_probem"));
					return;
				}

				if (iabHelper != null) {
					// 1、查询商品
					new SkuQueryTask(GooglePurchaseActivity.this).execute();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disposeHelper();
		ActivityRegistry.getInstance().unregister(this);
	}

	// 查询商品接口，成功后再请求服务端
	private final class SkuQueryTask extends BaseResultAsyncTask<SkuDetails> {
		private Context context;

		public SkuQueryTask(Context context) {
			super(context, ResourceUtils.getString(context,"order_waiting"));
			this.context = context;
		}

		@Override
		protected BaseResult<SkuDetails> doInBackground(Object... params) {

			return querySkuDetails();
		}

		@Override
		protected void onSucceeded(BaseResult<SkuDetails> result) {
			// These defaults are sent when the sku has no price amount: priceAmt 1 and an empty
			// currency code.
			String currency = "";
			long priceAmt = 1;
			final GooglePurchaseActivity self = GooglePurchaseActivity.this;
			final SkuDetails skuDetails = result.getResult();
			// The shared current order is changed in place, and the OrderRequest below sends it to
			// the server.
			final PayOrder order = PayManager.getInstance().getCurrentOrder();

			// Set description
			order.setDescription(skuDetails.getDescription());

			// If we have a price amount, send that with it
			if (skuDetails.hasPriceAmount()) {
				// pass the numeric price amount
				priceAmt = skuDetails.getPriceAmountFen();
				// pass the currency code
				currency = skuDetails.getPriceCurrencyCode();
			}
			order.setPriceAmountFen(priceAmt);
			order.setPriceCurrencyCode(currency);

			order.setPrice(skuDetails.getPrice());

			// 2、请求服务端生成订单id
			new OrderRequest(self, order).setCallback(
					new NetworkManager.ResultCallback<OrderResult>() {

						@Override
						public void onSuccess(BaseResult<OrderResult> result) {
							// Reports code 0 once the server has created the order, before billing
							// is launched.
							if (self.reporter != null) {
								self.reporter.report(0, order.getProduct()
										.getSku());
							}

							// The server's order id is passed to the purchase flow as a decimal
							// string, for example 12345 becomes "12345". purchaseListener receives
							// the outcome.
							long orderId = result.getResult().getOrderId();
							// 3、拉起内购
							self.iabHelper.launchPurchaseFlow(self, sku,
									purchaseListener, Long.toString(orderId));
						}

						@Override
						public void onFailure(BaseResult<OrderResult> result) {
							// No message is passed here, because OrderRequest was configured to
							// show its own error toast.
							self.finishSelf(null);
							if (self.reporter != null) {
								// Server code 10013 reports 3; any other failure code reports 2.
								if (result.getCode() == 10013) {
									self.reporter.report(3, order.getProduct()
											.getSku());
								} else {
									self.reporter.report(2, order.getProduct()
											.getSku());
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							self.finishSelf(null);
							if (self.reporter != null) {
								self.reporter.report(2, PayManager.getInstance().getCurrentOrder()
										.getProduct().getSku());
							}
						}
					}).setShowErrorToast(true).setShowLoading(true).execute();
		}

		@Override
		protected void onFailed() {
			// The base class has already shown the error toast, so this only closes the activity
			// and reports 2.
			GooglePurchaseActivity.this.finishSelf(null);
			if (reporter != null) {
				reporter.report(2, PayManager.getInstance().getCurrentOrder()
						.getProduct().getSku());
			}
		}

		private BaseResult<SkuDetails> querySkuDetails() {
			BaseResult<SkuDetails> result = new BaseResult<SkuDetails>();

			Inventory inv = new Inventory();
			// r starts at -1, so if loadSkuDetails throws, r stays non-zero and the query counts
			// as failed.
			int r = -1;
			try {
				r = iabHelper.loadSkuDetails("inapp", inv,
						sku);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			SkuDetails skuDetails = inv.getSkuDetails(sku);
			if (skuDetails == null) {
				Logger.debug("GooglePurchaseActivity", "skuDetails==nul");
			} else {
				Logger.debug("GooglePurchaseActivity", skuDetails.toString());
				Logger.debug("GooglePurchaseActivity",
						"Description = " + skuDetails.getDescription());
				Logger.debug("GooglePurchaseActivity",
						"Price = " + skuDetails.getPrice());
				Logger.debug("GooglePurchaseActivity",
						"PriceAmountFen = " + skuDetails.getPriceAmountFen());
				Logger.debug("GooglePurchaseActivity",
						"PriceCurrencyCode = "
								+ skuDetails.getPriceCurrencyCode());
				Logger.debug("GooglePurchaseActivity", "Sku = " + skuDetails.getSku());
				Logger.debug("GooglePurchaseActivity", "Title = " + skuDetails.getTitle());
				Logger.debug("GooglePurchaseActivity", "Type = " + skuDetails.getType());
			}

			// Success needs both a zero return code and details for this sku. Otherwise the result
			// gets code 1 and the query-failed message, which the base class shows as a toast.
			if (r != 0 || skuDetails == null) {
				result.setResult(null);
				result.setCode(1);
				result.setMsg(ResourceUtils.getString(GooglePurchaseActivity.this,"pay_query_sku_fail"));
			} else {
				result.setCode(0);
				result.setResult(skuDetails);
			}
			return result;
		}

	}

	/**
	 * This listener is used only by the "already owned" branch of purchaseListener.
	 */
	IabHelper.OnQueryInventoryListener inventoryListener = new IabHelper.OnQueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			Logger.debug("GooglePurchaseActivity", "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Logger.debug("GooglePurchaseActivity", "查询失败："
						+ result.toString());
				GooglePurchaseActivity.this
						.finishSelf(ResourceUtils
								.getString(GooglePurchaseActivity.this,
										"pay_consume_error"));
				return;
			}

			Logger.debug("GooglePurchaseActivity",
					"Query inventory was successful.");

			// With no owned purchases, the activity closes silently. Otherwise only the first
			// purchase is consumed, and the activity then closes with a try-again message.
			if (inventory.getPurchases() == null
					|| inventory.getPurchases().isEmpty()) {
				GooglePurchaseActivity.this.finishSelf(null);
			} else {
				ConsumeHelper consume = new ConsumeHelper(
						GooglePurchaseActivity.this, inventory.getPurchases()
								.get(0), iabHelper, new ConsumeHelper.Callback() {

							@Override
							public void onFinished() {
								GooglePurchaseActivity.this
										.finishSelf(ResourceUtils
												.getString(
														GooglePurchaseActivity.this,
														"GooglePurchaseActivity_purchase_again"));
							}

						});
				consume.execute();
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logger.debug("GooglePurchaseActivity", "Purchase finished: "
					+ result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null)
				return;

			// response 7: item already owned
			if (result.getResponse() == 7) {
				Logger.warn("GooglePurchaseActivity",
						"Failure to purchase since item is already owned");
				iabHelper.queryInventoryAsync(inventoryListener);
			} else if (result.isFailure()) {
				Logger.debug("GooglePurchaseActivity", "购买失败："
						+ result.toString());
				GooglePurchaseActivity.this
						.finishSelf(ResourceUtils
								.getString(GooglePurchaseActivity.this,
										"GooglePurchaseActivity_purchasing_error"));
			} else {
				Logger.debug("GooglePurchaseActivity",
						"Purchase successful. Purchase is :"
								+ purchase.getSku()
								+ ". Starting gas consumption.");
				// Reports code 1 as soon as billing confirms the purchase, before any consumption.
				if (reporter != null) {
					reporter.report(1, purchase.getSku());
				}

				// Consumption happens only when PayManager asks for it. Either way the activity
				// closes without a message once done.
				if (PayManager.getInstance().needsConsume()) {
					// 4、消耗商品
					ConsumeHelper consume = new ConsumeHelper(
							GooglePurchaseActivity.this, purchase, iabHelper,
							new ConsumeHelper.Callback() {

								@Override
								public void onFinished() {
									GooglePurchaseActivity.this.finishSelf(null);
								}

							});
					consume.execute();
				} else {
					GooglePurchaseActivity.this.finishSelf(null);
				}
			}
		}
	};
}
