/*
 * Wraps the Facebook SDK's active Session so that screens can open a login, fetch the friend list
 * with an FQL query, upload a photo and show a feed-post dialog. Each publishing call first checks
 * for publish_actions through updatePermission. If that permission is missing, it requests it and
 * parks the call's arguments in the temp_ fields, with curAction recording which call to replay.
 * When sessionStatusCallback later sees OPENED_TOKEN_UPDATED, it replays that call and clears the
 * parked state. Replay only happens for sessions opened with getSessionStatusCallback(). Results
 * reach callers through the listener interfaces, and a loading dialog covers uploads until their
 * response arrives.
 */
package com.mirovex.android.heartybit.fb;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.mirovex.tool.DialogKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class FacebookUtil {
	private static final String TAG = FacebookUtil.class.getSimpleName();
    
	public static final List<String> BASIC_PERMISSION = Arrays.asList("user_likes", "user_status", "friends_birthday");
	
	private OnSessionStatusListener onSessionStatusListener;
	/**
	 * Names the publishing call that waits for a token update; none means nothing is pending. It
	 * is set together with the matching temp_ fields below.
	 */
	private ReAction curAction = ReAction.none;
	
	/**
	 * These hold the arguments of the parked call between the permission request and its replay,
	 * and resetTemp sets them back to null.
	 */
	private String temp_uploadMsg;
	private Bitmap temp_uploadImgBmp;
	private File temp_uploadImgFile;
	
	private String temp_targetUserID;
	private String temp_name;
	private String temp_caption;
	private String temp_description;
	private String temp_link;
	private String temp_pictureUrl;
	
	
	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	
	private Fragment mFragment;
	private Activity mActivity;
	
	private Dialog loadDialog;
	
	/**
	 * Every state change goes to the outside listener first. Replay happens only on
	 * OPENED_TOKEN_UPDATED, the state a session reaches after extra permissions are granted.
	 */
	private Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {
		// callback when session changes state
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if ( onSessionStatusListener!=null )
				onSessionStatusListener.call(session, state, exception);
			
			if ( state==SessionState.OPENED_TOKEN_UPDATED ) {
				// The replayed method calls updatePermission again. If it parks the call once
				// more, resetTemp below wipes it straight away, so a call is replayed at most
				// once. With curAction none, no case matches and only the reset runs.
				switch ( curAction ) {
				case publishFeed:
					publishFeedWithDialog(temp_targetUserID, temp_name, temp_caption, temp_description, temp_link, temp_pictureUrl);
					break;
				case uploadPhoto_Bitmap:
					uploadPhoto(temp_uploadImgBmp, temp_uploadMsg);
					break;
				case uploadPhoto_ImageFile:
					uploadPhoto(temp_uploadImgFile, temp_uploadMsg);
					break;
				}
				resetTemp();
			}
		}
	};
	
	/**
	 * The Activity-based form, with mFragment null. Exactly one of mActivity and mFragment is set,
	 * and later methods branch on which one it is.
	 */
	public FacebookUtil(Activity activity) {
		mActivity = activity;
		mFragment = null;
		
		loadDialog = DialogKit.createLoadingDialog(mActivity);
	}
	
	/**
	 * The fragment must already be attached, because getActivity() is used here to build the
	 * loading dialog.
	 */
	public FacebookUtil(Fragment fragment) {
		mFragment = fragment;
		mActivity = null;
		
		loadDialog = DialogKit.createLoadingDialog(mFragment.getActivity());
	}
	
	public void setOnSessionStatusListener(OnSessionStatusListener l) {
		onSessionStatusListener = l;		
	}
	
	public Session.StatusCallback getSessionStatusCallback() {
		return sessionStatusCallback;
	}
	
	/**
	 * Returns true only when an active session exists and is open. Otherwise it starts opening one
	 * with the login UI allowed and returns false. The caller must then wait for the status
	 * callback instead of going on.
	 */
	public boolean ensureOpenSession() {
		Session session = Session.getActiveSession(); 
		if ( session==null || !Session.getActiveSession().isOpened() ) {
			if ( mActivity != null )
				Session.openActiveSession(mActivity, true, getSessionStatusCallback());
			else if ( mFragment != null )
				Session.openActiveSession( mFragment.getActivity(), true, getSessionStatusCallback());
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true when it had to request the permissions, meaning the caller should park its
	 * work, and false when all of them are already granted. An active session must exist, since
	 * its permissions are read directly. The list is always requested as publish permissions.
	 */
	private boolean updatePermission(List<String> permissions) {
		Session session = Session.getActiveSession();
		if ( !checkPermission(permissions, session.getPermissions()) ) 
		{
			Session.NewPermissionsRequest newPermissionsRequest = null;
			if ( mActivity != null ) {
				newPermissionsRequest = new Session.NewPermissionsRequest( mActivity, permissions );
			} else if ( mFragment != null ) {
				newPermissionsRequest = new Session.NewPermissionsRequest( mFragment, permissions );
			}
			
			session.requestNewPublishPermissions( newPermissionsRequest );
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true only if every wanted permission is present; an empty want list gives true.
	 */
	private boolean checkPermission(Collection<String> want, Collection<String> have) {
		for ( String permission : want ) {
			if ( !have.contains( permission ) ) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the FQL text as the q parameter of a GET to /fql and runs it asynchronously.
	 * UserCallback turns the reply into a UserArray. It does not check that the session is open.
	 */
	public void getFriendsList(Callback<UserArray> userArrayCallback) {
		Session session = Session.getActiveSession();
		
	    Bundle params = new Bundle();
	    params.putString("q", FQL);
	    Request request = new Request(session, "/fql", params, HttpMethod.GET, new UserCallback(userArrayCallback));
	    Request.executeBatchAsync(request);
	}
	
	/**
	 * With permission granted, the dialog is shown before the asynchronous upload, and
	 * uploadPhotoCallback closes it. If the file cannot be opened, the error is reported and the
	 * dialog closed right here, because no request is sent.
	 */
	public void uploadPhoto(File img, String msg) {
		Session session = Session.getActiveSession();
		
		if ( !updatePermission(PUBLISH_PERMISSIONS) ) {
			if (loadDialog != null) loadDialog.show();
	        Request photoRequest;
			try {
				photoRequest = Request.newUploadPhotoRequest(session, img, uploadPhotoCallback);
				Bundle params = photoRequest.getParameters();
		        // The caption travels as the request's message parameter, added to the parameters
		        // the SDK built.
		        params.putString("message", msg);
		        photoRequest.executeAsync();
			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
				if ( onUploadPhotoListener != null )
					onUploadPhotoListener.failed(new FacebookRequestError(e.getMessage()));
				if (loadDialog != null && loadDialog.isShowing() ) loadDialog.cancel();
			}
		} else {
			curAction = ReAction.uploadPhoto_ImageFile;
			temp_uploadImgFile = img;
			temp_uploadMsg = msg;
		}
	}
	
	/**
	 * Same flow as the File version, except that a Bitmap needs no file and so has no early
	 * failure path.
	 */
	public void uploadPhoto(Bitmap img, String msg) {
		Session session = Session.getActiveSession();
		
		if ( !updatePermission(PUBLISH_PERMISSIONS) ) {
			if (loadDialog != null) loadDialog.show();
	        Request photoRequest = Request.newUploadPhotoRequest(session, img, uploadPhotoCallback);
			Bundle params = photoRequest.getParameters();
	        params.putString("message", msg);
	        photoRequest.executeAsync();
		} else {
			curAction = ReAction.uploadPhoto_Bitmap;
			temp_uploadImgBmp = img;
			temp_uploadMsg = msg;
		}
	}
	
	private OnUploadPhotoListener onUploadPhotoListener = null;
	
	public void setOnUploadPhotoCallback(OnUploadPhotoListener l) {
		onUploadPhotoListener = l;
	}
	
	/**
	 * Picks failed or success from the response's error. It closes the loading dialog even when no
	 * listener is set.
	 */
	private Request.Callback uploadPhotoCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			if ( onUploadPhotoListener != null ) {
				FacebookRequestError error = response.getError();
				if ( error != null ) {
					onUploadPhotoListener.failed(error);
				} else {
					onUploadPhotoListener.success();
				}
			}
			
			if (loadDialog != null && loadDialog.isShowing() ) loadDialog.cancel();
		}
	};
	
	/**
	 * With permission granted, builds and shows a feed dialog carrying the given target, texts,
	 * link and picture, and onCompleteListener handles the result. Otherwise the arguments are
	 * parked for replay.
	 */
	public void publishFeedWithDialog(String targetUserID, String name, String caption, String description, String link, String picture) {
		Session session = Session.getActiveSession();
		if (!updatePermission(PUBLISH_PERMISSIONS)) 
		{
			WebDialog.FeedDialogBuilder builder = null;
			if (mActivity != null)
				builder = new WebDialog.FeedDialogBuilder(mActivity, session);
			else if (mFragment != null)
				builder = new WebDialog.FeedDialogBuilder(mFragment.getActivity(), session);

			builder.setTo(targetUserID);
			builder.setName(name);
			builder.setCaption(caption);
			builder.setDescription(description);
			builder.setLink(link);
			builder.setPicture(picture);
			builder.setOnCompleteListener(onCompleteListener);

			WebDialog feedDialog = builder.build();
			feedDialog.show();
		} else {
			curAction = ReAction.publishFeed;
			temp_targetUserID = targetUserID;
			temp_name = name;
			temp_caption = caption;
			temp_description = description;
			temp_link = link;
			temp_pictureUrl = picture;
		}
	}
	
	private OnPublishFeedListener onPublishFeedListener = null;
	
	public void setOnPublishFeedListener(OnPublishFeedListener l) {
		onPublishFeedListener = l;
	}
	
	/**
	 * An empty result bundle without an error counts as a cancel and is only logged. Any other
	 * non-null bundle reports success. A FacebookOperationCanceledException is also a silent
	 * cancel, and any other error is reported through failed.
	 */
	private WebDialog.OnCompleteListener onCompleteListener = new WebDialog.OnCompleteListener() {
		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if (values != null) {
				if (values.isEmpty() && error == null) {
					// An empty response without error means the
					// user cancelled the dialog and didn't share.
					Log.v(TAG, "Facebook Dialog Cancel");
					return;
				}
				if (onPublishFeedListener != null) onPublishFeedListener.success();
			}
			if (error != null) {
				if (error instanceof FacebookOperationCanceledException) {
					Log.v(TAG, "Facebook Dialog Cancel");
					return;
				} else {
					if (onPublishFeedListener != null) onPublishFeedListener.failed(error);
				}
			}
		}
	};
	
	/**
	 * Clears the pending action and drops the references to the parked bitmap, file and texts.
	 */
	private void resetTemp() {
		curAction = ReAction.none;
		
		temp_uploadImgFile = null;
		temp_uploadImgBmp = null;
		temp_uploadMsg = null;
		
		temp_targetUserID = null;
		temp_name = null;
		temp_caption = null;
		temp_description = null;
		temp_link = null;
		temp_pictureUrl = null;
	}
	
	/**
	 * Adapts the SDK response for getFriendsList. On a request error or any exception, the
	 * caller's callback gets a null array and a failed Status carrying the message or the
	 * exception. On success it gets the parsed array.
	 */
	private class UserCallback implements Request.Callback {
		
		private Callback<UserArray> userArrayCallback;
		
		public UserCallback(Callback<UserArray> userArrayCallback) {
			this.userArrayCallback = userArrayCallback;
		}

		@Override
		public void onCompleted(Response response) {
			Status status = new Status();
			UserArray userArray = null;
			try {
				if (response.getError() != null) {
					status.setSuccess(false);
					status.setErrorMsg(response.getError().getErrorMessage());
					userArrayCallback.callback(response, null, status);
				} else {
					GraphObject graphObject = response.getGraphObject();
					// A missing graph object, or a reply without a data array, throws here and is
					// reported through the catch branch as a failure.
					JSONArray jsonData = graphObject.getInnerJSONObject().getJSONArray(FB_DATA_KEY);
					userArray = new UserArray(jsonData.toString());
					status.setSuccess(true);
				}
			} catch (Exception e) {
				status.setSuccess(false);
				status.setException(e);
				userArrayCallback.callback(response, null, status);
				return;
			}
			if (userArray != null) userArrayCallback.callback(response, userArray, status);
		}
	}
	
	/**
	 * Selects uid, name, pic_square and birthday for each user who appears as uid2 in a friend row
	 * whose uid1 is the logged-in user.
	 */
	private final String FQL = "SELECT uid, name, pic_square ,birthday  FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ";
	private final String FB_DATA_KEY = "data";
	
	private enum ReAction {
		uploadPhoto_Bitmap,	uploadPhoto_ImageFile, publishFeed, none
	}
	
	/**
	 * Each call creates a new adapter bound to this instance, so adapters do not share data.
	 */
	public FbFriendAdpter getFbFriendAdpter() {
		return new FbFriendAdpter(this);
	}
	
	public interface OnSessionStatusListener {
		void call(Session session, SessionState state, Exception exception);
	}
	
	public interface OnPublishFeedListener {
		void success();
		void failed(FacebookException e);
	}
	
	public interface OnUploadPhotoListener {
		void success();
		void failed(FacebookRequestError e);
	}
	
	/**
	 * Only an open session is closed, and closing it also clears its stored token.
	 */
	public void logOut() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}	
	}
}
