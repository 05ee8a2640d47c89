/*
 * Shows the home web page and intercepts some page URLs: the home and message addresses reload the
 * home URL, news-detail visits are reported, and a thumbnail-edit link starts a photo flow. That
 * flow runs through request codes 0 (camera), 1 (gallery) and 2 (crop), all routed back through
 * onActivityResult, and ends in an upload of the cropped bitmap. The thumbnailUrl, tempFile and
 * progressDialog fields are shared state between the dialog listener, the activity results and the
 * upload task. Guest users who are online first get an installed-games check that builds the start
 * URL.
 */
package com.dordenix.arc.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.Session;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.HttpUtil;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.common.StringUtils;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.business.InstalledAppChecker;
import com.dordenix.arc.net.request.LoginReportRequest;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.storage.legacy.LegacyDeviceIdProvider;
import com.dordenix.arc.ui.WebViewFragment;
import com.dordenix.arc.ui.view.TitleLayout;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HomeWebPage extends WebViewFragment {

	private ProgressDialog progressDialog;
	private String thumbnailUrl = "";

	/**
	 * Reads the small bitmap the crop activity returns under the "data" extra when any extras are
	 * present; otherwise it decodes the image at the intent's data URI. Returns null if neither
	 * yields an image or decoding throws IOException.
	 */
	private Bitmap extractBitmap(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			return (Bitmap) extras.getParcelable("data");
		}
		Uri uri = intent.getData();
		if (uri != null) {
			try {
				return MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
			} catch (IOException e) {
				Log.d(TAG, "Media.getBitmap", e);
			}
		}
		return null;
	}

	/**
	 * The file name is whole seconds since the epoch, so 1234567890123 ms gives "1234567890.jpg".
	 * If reading external storage throws, the path falls back to the app's private directory with
	 * the same subpath.
	 */
	private String createImagePath() {
		String path;
		String fileName = System.currentTimeMillis() / 1000L + ".jpg";
		try {
			path = Environment.getExternalStorageDirectory().getPath() + "/arc_moblie/upload/" + fileName;
		} catch (Exception e) {
			path = activity.getDir(activity.getPackageName(), Context.MODE_PRIVATE).getAbsolutePath() + "/arc_moblie/upload/" + fileName;
		}
		return path;
	}

	/**
	 * Set before the camera or crop activity starts and read back in onActivityResult, so the
	 * camera result depends on the value stored when the picker was chosen.
	 */
	private File tempFile;

	/**
	 * Item index matches the items array built in handlePageTitleUrl: 0 takes a photo into
	 * tempFile, 1 opens the gallery, and 2 ("Cancel") falls to default and does nothing. The
	 * camera branch runs only when external storage is mounted.
	 */
	private DialogInterface.OnClickListener pickerListener = new DialogInterface.OnClickListener() {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					tempFile = new File(createImagePath());
					if (!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
					Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					activity.startActivityForResult(capturePhotoIntent, 0);
				}
				break;
			case 1:
				Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickPhotoIntent.setType("image/*");
				activity.startActivityForResult(pickPhotoIntent, 1);
				break;
			default:
				break;
			}

		}
	};

	private static final String TAG = HomeWebPage.class.getSimpleName();

	@Override
	protected final void init() {
		super.init();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("uploading...");
		new LoginReportRequest(activity, "arcmobile_home_click").send();
	}

	@Override
	protected final boolean isTitleVisible(TitleLayout title) {
		title.setTitle(ResourceUtils.getString(context, "home"));
		return super.isTitleVisible(title);
	}

	@Override
	protected final boolean handlePageTitleUrl(String url) {
		if (url.equals(ServerUrls.baseUrlWithSlash) || url.contains(ServerUrls.messageBaseUrl)) {
			loadUrl(ServerUrls.buildUrl(ServerUrls.homeUrl, context));
			return true;
		}
		if (url.contains("pwearc://editthumbnail-")) {
			thumbnailUrl = url.replace("pwearc://editthumbnail-", ServerUrls.baseUrl);
			ArcLog.debug("mUploadThumbnailUrl", thumbnailUrl);
			String[] items = { "Photograph", "From the album", "Cancel" };

			new AlertDialog.Builder(activity).setItems(items, pickerListener).show();
			return true;
		}
		if (url.contains("/index/newsdetail?") && activity != null) {
			new LoginReportRequest(activity, "arcmobile_news_click").send();
		}
		return super.handlePageTitleUrl(url);
	}

	@Override
	protected final void onContentReady() {
		if (AccountManager.getInstance().getAccount(context) == null) {
			if (!NetworkUtil.getInstance(activity).isConnected()) {
				ToastUtil.show(context, ResourceUtils.getString(context, "net_error"));
			} else {
				new HomePageLoadTask().execute();
			}
		} else {
			loadUrl(ServerUrls.buildUrl(ServerUrls.homeUrl, context));
		}
	}

	@Override
	protected final void reloadPage() {
		// History is cleared so back navigation cannot return to pages from before the reload.
		webView.clearHistory();
		loadUrl(ServerUrls.buildUrl(ServerUrls.homeUrl, context));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook session gets every result first, including results that are not RESULT_OK.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		// Request codes are 0 for the camera, 1 for the gallery and 2 for the crop; the first two
		// both lead into cropImage, which then issues code 2.
		switch (requestCode) {
		case 0:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				cropImage(Uri.fromFile(tempFile));
			break;
		case 1:
			Uri uri = data.getData();
			cropImage(uri);
			break;
		case 2:
			if (extractBitmap(data) != null)
				new ThumbnailUploadTask(extractBitmap(data)).execute(new Integer[0]);
			else
				ToastUtil.show(activity, "Set head portrait failed.");
			break;
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 53×53, returned inline as the "data" extra and also
	 * written to a fresh tempFile path.
	 */
	private void cropImage(Uri uri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 53);
		cropIntent.putExtra("outputY", 53);
		cropIntent.putExtra("return-data", true);
		tempFile = new File(createImagePath());
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
		cropIntent.putExtra("output", Uri.fromFile(tempFile));
		activity.startActivityForResult(cropIntent, 2);
	}

	/**
	 * Uploads the cropped bitmap to thumbnailUrl, showing the shared progress dialog for the
	 * duration of the upload.
	 */
	private final class ThumbnailUploadTask extends AsyncTask {

		private Bitmap bitmap;

		public ThumbnailUploadTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected final Object doInBackground(Object[] args) {
			String data = "";
			// A network type of -1 skips the upload and returns an empty string.
			if (NetworkUtil.getInstance(context).getNetworkType() == -1){
				data = "";
			} else {
				HttpUtil utils = new HttpUtil();
				data = utils.uploadImage(thumbnailUrl, bitmap);
			}
			return data;
		}

		@Override
		protected final void onPostExecute(Object result) {
			String strResult = (String) result;
			super.onPostExecute(strResult);
			progressDialog.cancel();
			ArcLog.debug("result", strResult);
			JSONObject jsonObject;
			try {
				// An empty or non-JSON result throws here and is only printed; a true "result"
				// field reloads the page so the new thumbnail shows.
				jsonObject = new JSONObject(strResult);
				Boolean success = jsonObject.optBoolean("result");
				if (success) {
					ToastUtil.show(context, "Upload Success!");
					webView.reload();
				} else {
					ToastUtil.show(context, "Upload Failed!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}

	/**
	 * Fetches a colon-separated list of game package names and turns it into matching installed
	 * flags used to build the start URL.
	 */
	private final class HomePageLoadTask extends AsyncTask {

		private HomePageLoadTask() {
		}

		/**
		 * Keeps the last match of the span pattern. A null input makes Pattern.matcher throw,
		 * which is caught, so a failed fetch also yields null.
		 */
		private String extractSpanText(String html) {

			String spanText = null;
			try {
				Pattern pattern = Pattern.compile("<span.*>(.*)</span>");
				Matcher matcher = pattern.matcher(html);
				while (true) {
					if (!matcher.find()) {
						break;
					}
					spanText = matcher.group(1);
				}
			} catch (Exception e) {
				spanText = null;
			}
			return spanText;
		}

		@Override
		protected final Object doInBackground(Object[] args) {
			String url = ServerUrls.buildUrl(ServerUrls.gameIdsUrl, getActivity());
			String result = HttpUtil.get(url);
			String[] packageNames = null;
			result = extractSpanText(result);
			ArcLog.debug("result", result);
			if (!StringUtils.isEmpty(result)) {
				packageNames = result.split(":");
			}

			// Example: the span text "com.a:com.b" with only com.a installed builds "1:0:", and
			// the trailing colon is then stripped to give "1:0".
			String installedFlags = "";
			InstalledAppChecker installedAppChecker = new InstalledAppChecker(
					activity);
			if (packageNames != null && packageNames.length > 0) {
				for (String packageName : packageNames) {
					if (installedAppChecker.isPackageInstalled(packageName)) {
						installedFlags += "1:";
					} else {
						installedFlags += "0:";
					}
				}
				if (installedFlags.endsWith(":")) {
					installedFlags = installedFlags.substring(0, installedFlags.length() - 1);
				}
			}

			return installedFlags;
		}

		@Override
		protected final void onPostExecute(Object result) {
			String url = (String) result;
			super.onPostExecute(url);
			// Non-empty flags are formatted into the game-check URL along with the ADID, app id
			// and both device ids; empty flags load the plain home URL instead.
			if (!TextUtils.isEmpty(url)) {
				url = String.format(ServerUrls.gameCheckUrl, url,
						SDKCore.getInstance().getADID(activity), SDKCore
						.getInstance().getAppId(activity), SDKCore
						.getInstance().getDeviceID(activity),
						LegacyDeviceIdProvider.getDeviceId(activity));
			} else {
				url = ServerUrls.buildUrl(ServerUrls.homeUrl, activity);
			}
			ArcLog.debug("result", url);
			loadUrl(url);

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
