/*
 * Wraps the Facebook SDK session for one Activity. It handles login with read or publish
 * permissions, sharing of links, photos, videos and status text, friend invites, and a backend
 * login with the Facebook token. Share calls store a ShareBean and a PendingAction. The action
 * then either runs at once, or the session is opened or widened so that the status callback runs
 * it once the session opens. The host Activity must forward its lifecycle calls, and onCreate must
 * run before the others that use mUiHelper, because it builds that helper and sets the share
 * capability flags. Share outcomes go to the last share listener that was set.
 */
package com.dordenix.arc.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.Proguard;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.bean.ShareBean;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.LoadingDialog;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.net.callback.RequestCallback;
import com.dordenix.arc.net.request.ArcLoginRequest;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.ui.ActivityContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceBookHelper implements Proguard {
	
	/**
	 * Names the share to run once publishing is possible, and NONE means nothing is queued;
	 * handlePendingAction reads it and clears it.
	 */
	public enum PendingAction implements Proguard {
		NONE, SHARE_DIALOG, POST_PHOTO_BITMAP, POST_PHOTO_FILE, POST_MESSAGE, POST_VIDEO_FILE, POST_VIDEO_URL
	}

	public interface FacebookConnectListener extends Proguard {
		public void success(String token);

		public void failed(String error);
	}

	public interface LoginFacebookListener extends Proguard {
		public void success(String token);

		public void failed(String error);
	}

	public interface ShareFBComplateListener extends Proguard {
		public void onShareSuccess(String result);

		public void onShareFailed(String error);
	}

	public interface FacebookInviteListener extends Proguard {
		public void onInviteSuccess(String result);

		public void onInviteFailed(String error);
	}

	/**
	 * Used when logging in only to read; PUBLISH_PERMISSIONS is used when logging in to share, and
	 * when an open session lacks publish_actions.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends",
			"email", "read_friendlists");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Bundle key under which onSaveInstanceState stores the pending action's enum name, for
	 * onCreate to restore with valueOf.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook:PendingAction";
	private Activity mActivity;
	private LoginFacebookListener mLoginFacebookListener;
	private ShareFBComplateListener mShareFBComplateListener;
	/**
	 * Shared by the share entry points, performPublish, handlePendingAction and the session
	 * callback; it is set before a login or permission request so the callback can run it later.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private UiLifecycleHelper mUiHelper;
	/**
	 * mFacebookUid is set only by getFacebookUid; mFacebookToken is set when the session opens
	 * while a login listener is present.
	 */
	private String mFacebookUid, mFacebookToken;
	private Dialog mLoadingDialog;

	/**
	 * Set in onCreate from what the Facebook app on the device can present; handlePendingAction
	 * uses them to choose a native dialog over a web dialog or a direct Graph request.
	 */
	private boolean canPresentShareDialog;
	private boolean canPresentShareDialogWithPhotos;
	private boolean canPresentShareDialogWithVideo;
	
	/**
	 * Content of the latest share request; every branch of handlePendingAction reads from it.
	 */
	private ShareBean shareBean;
	
	public FaceBookHelper(Activity activity){
		mActivity = activity;
	}

	/**
	 * Static and acting on the SDK's process-wide active session, so it closes whichever session
	 * is active, and clears its cached token as well.
	 */
	public static void facebookLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}
	
	/**
	 * Returns an empty string rather than null when there is no open session.
	 */
	public static String getFBToken(){
		Session session = Session.getActiveSession();
		if(session!=null){
			if(session.isOpened()){
				return session.getAccessToken();
			}
		}

		return "";
	}
	
	/**
	 * Clears pendingAction before dispatching, so a later session callback finds NONE and does not
	 * run the action twice. Without the native photo dialog only the first item is uploaded: three
	 * bitmaps become one Graph upload of bitmaps.get(0). POST_VIDEO_URL does nothing when the
	 * native video dialog is unavailable.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case SHARE_DIALOG:
			if (canPresentShareDialog) {
				ArcLog.log("test", "shareDialogBuilder");
				shareDialogBuilder(shareBean);
			} else {
				ArcLog.log("test", "publishFeedDialog");
				publishFeedDialog(shareBean);
			}
			break;
		case POST_PHOTO_BITMAP:
			if (canPresentShareDialogWithPhotos) {
				postPhoto(shareBean
						.getBitmaps());
			} else {
				postPhoto(shareBean
						.getBitmaps().get(0));
			}
			break;
		case POST_MESSAGE:
			postStatusUpdate(shareBean.getDescription());
			break;
		case POST_PHOTO_FILE:
			if (canPresentShareDialogWithPhotos) {
				postPhotoWithFiles(shareBean.getImageFiles());
			} else {
				postPhoto(shareBean.getImageFiles().get(0));
			}
			break;
		case POST_VIDEO_FILE:
			if (canPresentShareDialogWithVideo) {
				videoShareDialogBuilder(shareBean.getVideoFile());
			} else {
				postVideo(shareBean.getVideoFile());
			}

			break;
		case POST_VIDEO_URL:
			if (canPresentShareDialogWithVideo) {
				videoShareDialogBuilder(shareBean.getUrlLink());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lets performPublish skip the permission request when the active session already holds
	 * publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		ArcLog.log("test", "permissions : " + session.getPermissions());
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * Dismisses only a showing dialog, and not while the Activity is finishing.
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			if (!mActivity.isFinishing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * Receives native share dialog results, which mUiHelper hands over in onActivityResult. A
	 * cancel gesture is reported as a failure; any other completion counts as success.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			if (mShareFBComplateListener != null) {
				if (FacebookDialog.COMPLETION_GESTURE_CANCEL.equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
					mShareFBComplateListener.onShareFailed("Share cancelled");
				} else {
					mShareFBComplateListener.onShareSuccess("ShareSuccess");
				}
			}
		}

		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
				Bundle data) {
			if (mShareFBComplateListener != null) {
				mShareFBComplateListener.onShareFailed(error.toString());
			}
		}
	};

	/**
	 * Runs for every state change of the session, through callback. An open session can report
	 * more than once, for example after new permissions update the token. mLoginStatus limits the
	 * login listener to one success per facebookLogin call. A failed login is reported only for
	 * CLOSED_LOGIN_FAILED with an exception whose message lacks "aborted", so aborted logins stay
	 * silent.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		ArcLog.log("test", "onSessionStateChange");
		if (state.isOpened()) {
			if (mLoginFacebookListener != null) {
				mFacebookToken = session.getAccessToken();
				if (!mLoginStatus) {
					mLoginStatus = true;
					mLoginFacebookListener.success(session.getAccessToken());
				}
			}

			// A queued action runs after the session opens unless the permission request was
			// cancelled or refused. In that case it is reported as a share failure and dropped. An
			// action restored by onCreate has no share or listener here, so it does not run.
			if (pendingAction != PendingAction.NONE && shareBean != null) {
				if (!(exception instanceof FacebookOperationCanceledException)
						&& !(exception instanceof FacebookAuthorizationException)) {
					ArcLog.log("test", "OPENED_TOKEN_UPDATED");
					handlePendingAction();
				} else {
					mShareFBComplateListener
							.onShareFailed("Unable to perform selected action because permissions were not granted.");
					pendingAction = PendingAction.NONE;
				}
			}
		} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
			if (mLoginFacebookListener != null) {
				if (exception != null
						&& !exception.getMessage().contains("aborted")) {
					mLoginFacebookListener.failed(exception.getMessage());
				}
			}

		}
	}

	/**
	 * Shows the web requests dialog on the active session. Any error, cancel included, shows a
	 * toast and fails the listener. With no error, success still needs a "request" id in the
	 * returned values, or the result is reported as "No request".
	 */
	private void openInviteDialog(final String inviteMessage,
			final FacebookInviteListener listener) {
		Bundle params = new Bundle();
		params.putString("message", inviteMessage);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
				mActivity, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								ToastUtil.show(mActivity, "Request cancelled");
							} else {
								ToastUtil.show(mActivity, error.getMessage());
							}
							listener.onInviteFailed(error.getMessage());
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								listener.onInviteSuccess("Invite Success");
								ToastUtil.show(mActivity, "Invite Success");
							} else {
								listener.onInviteFailed("No request");
								ToastUtil.show(mActivity, "No request");
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	/**
	 * With publish permission the action runs now. With an open session that lacks it, publish
	 * permissions are requested and the action waits for onSessionStateChange. With no session, or
	 * one not yet open, the action runs only if allowNoSession is true; otherwise nothing runs
	 * here.
	 */
	private void performPublish(PendingAction action, boolean allowNoSession) {
		ArcLog.log("test", "performPublish");
		Session session = Session.getActiveSession();
		if (session != null) {
			pendingAction = action;
			if (hasPublishPermission()) {
				handlePendingAction();
				return;
			} else if (session.isOpened()) {
				ArcLog.log("test", "requestNewPublishPermissions");
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						mActivity, PUBLISH_PERMISSIONS));
				return;
			}
		}

		if (allowNoSession) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	/**
	 * Uploads one bitmap with a Graph request. The loading dialog is shown after the async start
	 * and hidden in the callback, which reports through showPublishResult.
	 */
	private void postPhoto(Bitmap bitmap) {
		Request request = Request.newUploadPhotoRequest(
				Session.getActiveSession(), bitmap, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						hideLoadingDialog();
						showPublishResult(response.getError());
					}
				});
		request.executeAsync();
		showLoadingDialog();
	}

	/**
	 * If the file cannot be opened, the stack trace is printed and neither the loading dialog nor
	 * the share listener is touched.
	 */
	private void postPhoto(File file) {
		try {
			Request request = Request.newUploadPhotoRequest(
					Session.getActiveSession(), file, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							hideLoadingDialog();
							showPublishResult(response.getError());
						}
					});
			request.executeAsync();
			showLoadingDialog();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Native multi-photo dialog. A null or empty list fails at once, and the presented call is
	 * tracked so its result reaches dialogCallback through onActivityResult.
	 */
	private void postPhoto(ArrayList<Bitmap> bitmaps) {
		if (null != bitmaps && bitmaps.size() > 0) {
			FacebookDialog.PhotoShareDialogBuilder dialogBuilder = new FacebookDialog.PhotoShareDialogBuilder(
					mActivity);

			dialogBuilder.addPhotos(bitmaps);
			FacebookDialog dialog = dialogBuilder.build();
			mUiHelper.trackPendingDialogCall(dialog.present());
		} else {
			mShareFBComplateListener.onShareFailed("bitmaps is null");
		}

	}

	/**
	 * File-based counterpart of postPhoto(ArrayList<Bitmap>), with the same empty-list failure and
	 * result tracking.
	 */
	private void postPhotoWithFiles(ArrayList<File> files) {
		if (null != files && files.size() > 0) {

			FacebookDialog.PhotoShareDialogBuilder dialogBuilder = new FacebookDialog.PhotoShareDialogBuilder(
					mActivity);

			dialogBuilder.addPhotoFiles(files);
			FacebookDialog dialog = dialogBuilder.build();
			mUiHelper.trackPendingDialogCall(dialog.present());
		} else {
			mShareFBComplateListener.onShareFailed("files is null");
		}
	}

	/**
	 * Posts the text as a status update with a Graph request, using the same loading dialog and
	 * result path as the photo uploads.
	 */
	private void postStatusUpdate(String message) {
		Request request = Request.newStatusUpdateRequest(
				Session.getActiveSession(), message, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						hideLoadingDialog();
						showPublishResult(response.getError());
					}
				});
		request.executeAsync();
		showLoadingDialog();
	}
	
	/**
	 * True once the current login attempt has reported success; facebookLogin resets it.
	 */
	private boolean mLoginStatus = false;

	
	/**
	 * Video upload by Graph request; a missing file is handled as in postPhoto(File).
	 */
	private void postVideo(File file) {
		try {
			Request request = Request.newUploadVideoRequest(
					Session.getActiveSession(), file, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							hideLoadingDialog();
							showPublishResult(response.getError());
						}
					});
			request.executeAsync();
			showLoadingDialog();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Web feed dialog, used when the native share dialog is unavailable. Success needs a returned
	 * post_id; a result without one, or a cancel exception, is reported as "Publish cancelled",
	 * and any other error as "Error posting story".
	 */
	private void publishFeedDialog(ShareBean shareBean) {
		Bundle params = new Bundle();
		params.putString("name", shareBean.getLinkName());
		params.putString("caption", shareBean.getCaption());
		params.putString("description", shareBean.getDescription());
		params.putString("link", shareBean.getUrlLink());
		params.putString("picture", shareBean.getPicture());

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							if (postId != null) {
								mShareFBComplateListener
										.onShareSuccess("Posted story, id: "
												+ postId);
							} else {
								mShareFBComplateListener
										.onShareFailed("Publish cancelled");
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							mShareFBComplateListener
									.onShareFailed("Publish cancelled");
						} else {
							mShareFBComplateListener
									.onShareFailed("Error posting story");
						}

					}
				}).build();
		feedDialog.show();
	}

	/**
	 * Native share dialog filled from the bean's fields; the tracked call reports to
	 * dialogCallback.
	 */
	private void shareDialogBuilder(ShareBean sharebean) {

		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
				mActivity).setFriends(sharebean.getFriends())
				.setPicture(sharebean.getPicture())
				.setCaption(sharebean.getCaption())
				.setName(sharebean.getLinkName())
				.setLink(sharebean.getUrlLink())
				.setDescription(sharebean.getDescription())
				.setPlace(sharebean.getPlace()).build();

		mUiHelper.trackPendingDialogCall(shareDialog.present());
	}

	/**
	 * Creates the dialog lazily on first use and reuses it afterwards. The empty cancel listener
	 * means cancelling only hides the dialog, while the request keeps running.
	 */
	private void showLoadingDialog() {
		if (null == mLoadingDialog && null != mActivity) {
			mLoadingDialog = LoadingDialog.createDialog(mActivity,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}

		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			if (!mActivity.isFinishing()) {
				mLoadingDialog.show();
			}
		}
	}

	/**
	 * A null Graph error means success; otherwise the SDK's error message goes to the share
	 * listener.
	 */
	private void showPublishResult(FacebookRequestError error) {
		if (error == null) {
			mShareFBComplateListener.onShareSuccess("Successfully posted");
		} else {
			mShareFBComplateListener.onShareFailed(error.getErrorMessage());
		}
	}

	/**
	 * Native video dialog for a local file; its result reaches dialogCallback.
	 */
	private void videoShareDialogBuilder(File video) {

		FacebookDialog.VideoShareDialogBuilder dialogBuilder = new FacebookDialog.VideoShareDialogBuilder(
				mActivity);

		dialogBuilder.addVideoFile(video);
		FacebookDialog dialog = dialogBuilder.build();
		mUiHelper.trackPendingDialogCall(dialog.present());

	}

	/**
	 * Native video dialog for a URL; used only for POST_VIDEO_URL when the video dialog is
	 * available.
	 */
	private void videoShareDialogBuilder(String videoUrl) {

		FacebookDialog.VideoShareDialogBuilder dialogBuilder = new FacebookDialog.VideoShareDialogBuilder(
				mActivity);

		dialogBuilder.setVideoUrl(videoUrl);
		FacebookDialog dialog = dialogBuilder.build();
		mUiHelper.trackPendingDialogCall(dialog.present());

	}

	/**
	 * Without network it only shows a toast, and the listener is never called. Otherwise it builds
	 * a new session and makes it the active one, replacing any earlier session, then opens it with
	 * publish or read permissions. The result arrives at callback and then onSessionStateChange.
	 */
	public void facebookLogin(final LoginFacebookListener listener,
			final boolean isPublish) {

		if (!NetworkUtil.getInstance(mActivity).isNetworkAvailable()) {
			ToastUtil.show(mActivity, "No Network");
			return;
		}

		mLoginStatus = false;
		mLoginFacebookListener = listener;
		Session session = new Session.Builder(mActivity).build();
		Session.setActiveSession(session);
		if (isPublish) {
			session.openForPublish(new Session.OpenRequest(mActivity).setPermissions(PUBLISH_PERMISSIONS).setCallback(
					callback));
		} else {
			session.openForRead(new Session.OpenRequest(mActivity).setPermissions(READ_PERMISSIONS)
					.setCallback(callback));
		}
	}

	/**
	 * Null until a session has opened while a login listener was set.
	 */
	public String getFacebookToken() {
		return mFacebookToken;
	}

	public String getFacebookUid() {
		return mFacebookUid;
	}

	public interface GetFacebookUidListener extends Proguard {
		public void success(GraphUser graphUser);

		public void failed(String msg);
	}

	/**
	 * Requests /me for the open session and caches the user id in mFacebookUid. If no session is
	 * open, nothing is sent and the listener is never called.
	 */
	public void getFacebookUid(final GetFacebookUidListener listener) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Request.executeBatchAsync(Request.newMeRequest(session,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								mFacebookUid = user.getId();
								if (listener != null) {
									listener.success(user);
								}
							} else {
								if (listener != null) {
									listener.failed(response.getError().getErrorMessage());
								}
							}

						}
					}));
		}
	}

	/**
	 * The network and empty-message checks only show a toast, without calling the listener. When
	 * logged out, it logs in with read permissions and opens the dialog from the login success.
	 */
	public void inviteFromFacebook(final String inviteMessage,
			final FacebookInviteListener facebookInviteListener) {

		if (!NetworkUtil.getInstance(mActivity).isNetworkAvailable()) {
			ToastUtil.show(mActivity, "No Network");
			return;
		}

		if (TextUtils.isEmpty(inviteMessage)) {
			ToastUtil.show(mActivity, "invite message is empty");
			return;
		}
		if (isFBLoggedIn()) {
			openInviteDialog(inviteMessage, facebookInviteListener);
		} else {
			facebookLogin(new LoginFacebookListener() {
				@Override
				public void success(String token) {
					openInviteDialog(inviteMessage, facebookInviteListener);
				}

				@Override
				public void failed(String error) {
					facebookInviteListener
							.onInviteFailed("Login facebook failed");
				}
			}, false);
		}
	}

	public boolean isFBLoggedIn() {
		Session fbsession = Session.getActiveSession();
		if (fbsession != null && fbsession.isOpened()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs into the backend with the Facebook token and uid. On success the user is marked as a
	 * Facebook user, keeps the token, and is saved as an account; only a successful save notifies
	 * SDKCore. Among failure codes, 20001, 20002 and 20009 toast, 20006 to 20008 open the login
	 * screen with false, and 20010 to 20012 with true. Other codes and network errors do nothing
	 * visible.
	 */
	public void loginArcWithFacebook(final Activity activity,
			final String token, final String uid, final String from) {
		new ArcLoginRequest(activity, token, uid, from)
				.setCallback(new RequestCallback<UserInfo>() {
					@Override
					public void onSuccess(Result<UserInfo> result) {
						if (result != null) {
							UserInfo userInfo = result.getResult();
							userInfo.setUserType(UserType.FACEBOOK_User);
							userInfo.setFacebookToken(token);

							Account account = userInfo.getAccount(userInfo);
							boolean saveSuccess = AccountManager.getInstance()
									.saveAccount(activity, account);
							if (saveSuccess) {
								SDKCore.getInstance().onLoginSuccess(activity,
										userInfo);
							} else {
								ToastUtil.show(activity,
										"Update account error");
							}
						}
					}

					@Override
					public void onFailure(Result result) {
						switch (result.getCode()) {
						case 20001:
						case 20002:
						case 20009:
							ToastUtil.show(activity, result.getMessage());
							break;
						case 20006:
							ActivityContainer.startLogin(activity, false, token);
							break;
						case 20007:
						case 20008:
							ToastUtil.show(activity, result.getMessage());
							ActivityContainer.startLogin(activity, false, token);
							break;

						case 20010:
						case 20011:
						case 20012:
							ActivityContainer.startLogin(activity, true, token);
							break;

						default:
							break;
						}
					}

					@Override
					public void onError(VolleyError result) {

					}
				}).build().setLoading(true).execute();
	}

	/**
	 * The result goes first to mUiHelper for native dialog calls, then to the active session for
	 * login and permission flows.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mUiHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
		Session.getActiveSession().onActivityResult(mActivity, requestCode,
				resultCode, data);
	}

	/**
	 * Restores the action saved by onSaveInstanceState. Without its share it does not run; a
	 * share call replaces it. The share capability flags are computed only here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Passing callback lets the lifecycle helper route session changes to onSessionStateChange
		// as well.
		mUiHelper = new UiLifecycleHelper(mActivity, callback);
		mUiHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			if (!TextUtils.isEmpty(name)) {
				pendingAction = PendingAction.valueOf(name);
			}
		}

		canPresentShareDialog = FacebookDialog.canPresentShareDialog(
				mActivity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		canPresentShareDialogWithPhotos = FacebookDialog
				.canPresentShareDialog(mActivity,
						FacebookDialog.ShareDialogFeature.PHOTOS);
		canPresentShareDialogWithVideo = FacebookDialog
				.canPresentShareDialog(mActivity,
						FacebookDialog.ShareDialogFeature.VIDEO);
	}

	public void onDestroy() {
		mUiHelper.onDestroy();
	}

	public void onPause() {
		mUiHelper.onPause();
	}

	public void onResume() {
		mUiHelper.onResume();
		AppEventsLogger.activateApp(mActivity);
	}

	/**
	 * The pending action is stored by enum name, for onCreate to restore with valueOf.
	 */
	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
		mUiHelper.onSaveInstanceState(outState);
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	/**
	 * Detaches the shared callback from the active session; the same instance was registered, so
	 * this removal matches it.
	 */
	public void onStop() {
		Session session = Session.getActiveSession();
		session.removeCallback(callback);
	}

	/**
	 * After the network check it records the bean, action and listener. When logged in,
	 * performPublish gets canPresentShareDialogWithPhotos as allowNoSession. When logged out, it
	 * logs in for publishing; the success handler is empty because onSessionStateChange runs the
	 * queued action once the session opens.
	 */
	public void shareImageToFacebook(
			final ShareBean shareBean,
			final ShareFBComplateListener shareFBComplateListener) {

		if (!NetworkUtil.getInstance(mActivity).isNetworkAvailable()) {
			ToastUtil.show(mActivity, "No Network");
			return;
		}

		this.shareBean = shareBean;
		pendingAction = shareBean.getPendingAction();
		mShareFBComplateListener = shareFBComplateListener;
		if (isFBLoggedIn()) {
			performPublish(shareBean.getPendingAction(),
					canPresentShareDialogWithPhotos);
			return;
		} else {
			facebookLogin(new LoginFacebookListener() {
				@Override
				public void success(String token) {

				}

				@Override
				public void failed(String error) {
					shareFBComplateListener
							.onShareFailed("Login facebook failed");
				}
			}, true);
		}
	}

	/**
	 * Same flow as shareImageToFacebook, but allowNoSession is canPresentShareDialog, and login
	 * success records the token.
	 */
	public void shareTextToFacebook(final ShareBean shareBean,
			final ShareFBComplateListener shareFBComplateListener) {
		if (!NetworkUtil.getInstance(mActivity).isNetworkAvailable()) {
			ToastUtil.show(mActivity, "No Network");
			return;
		}

		this.shareBean = shareBean;
		pendingAction = shareBean.getPendingAction();
		mShareFBComplateListener = shareFBComplateListener;
		if (isFBLoggedIn()) {
			performPublish(shareBean.getPendingAction(),
					canPresentShareDialog);
			return;
		} else {
			facebookLogin(new LoginFacebookListener() {
				@Override
				public void success(String token) {
					mFacebookToken = token;
				}

				@Override
				public void failed(String error) {
					shareFBComplateListener
							.onShareFailed("Login facebook failed");
				}
			}, true);
		}
	}

	/**
	 * A single instance is kept so that removeCallback in onStop matches the one passed in
	 * facebookLogin and onCreate.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
}
