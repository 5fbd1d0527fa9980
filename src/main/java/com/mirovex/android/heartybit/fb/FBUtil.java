package com.mirovex.android.heartybit.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.mirovex.android.heartybit.R;
import com.mirovex.tool.DialogKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * <pre>
 * 使用FB需要一個Session(通行證)
 * 未登入就調用會產生NotLoginException
 * 要登入才可使用
 * 
 * 流程是
 * login->do something->logout
 * </pre>
 */
public class FBUtil implements Serializable
{
	private final String TAG = "FBUtil";
	private Session session = null;
	
	private final static String FB_DATA_KEY = "data";
    /** 這個一條Fql語法 可以去得到 好友生日等資料 */
    private final static String FQL = "SELECT uid, name, pic_square ,birthday " +
            " FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ";
	
	/**
	 * 所有需要的權限(沒使用到的權限請不要開
	 */
	public static final List ALL_READ_PERMISSIONS = Arrays.asList("user_likes", "user_status","friends_birthday");
	/**
	 * 發布權限
	 */
	public static final List ALL_PUBLISH_PERMISSIONS= Arrays.asList("publish_actions");
	/** The request code of the last login, which parseOnActivityResult recognises. */
	private static int loginRequestCode = 2748;

	public FBUtil(Session session)
	{
		this.session = session;
	}

	/***********************************************************/
	/**
	 * 上傳一張圖片
	 * @param imgFile 圖片
	 * @param msg  內容介紹
	 * @param callback //
	 */
	public void uploadPhoto(File imgFile, String msg,
			Request.Callback callback) throws FileNotFoundException
	{
		Request photoRequest = Request.newUploadPhotoRequest(session, imgFile,
				callback);
		// The message is added to the request's own parameters before it runs, so it is sent with
		// the photo.
		Bundle postParams = photoRequest.getParameters();
		postParams.putString("message", msg);
		photoRequest.executeAsync();
	}
	/**
	 * 上傳一張圖片
	 * @param bmp 圖片
	 * @param msg  內容介紹
	 * @param callback //
	 */
	public void uploadPhoto(Bitmap bmp, String msg,
			Request.Callback callback) 
	{
		Request photoRequest = Request.newUploadPhotoRequest(session, bmp,
				callback);
		// Same as the File overload: the message must be set before executeAsync.
		Bundle postParams = photoRequest.getParameters();
		postParams.putString("message", msg);
		photoRequest.executeAsync();
	}
	
	/***************************for Post feed***********************************************/
	/**
	 * publishFeedDialog 發文章
	 * Post ID 返回為 目標ID _ 發布文章ID
	 * 因此 只要Post ID前半等於目標ID那就表示有成功發布
	 * @param context
	 * @param params 
	 */
	public void publishFeedDialog(Context context, Bundle params) {
		// Default handling: success shows the published alert. A cancellation or a null error
		// shows nothing. Any other error is logged and shows the failure alert.
		publishFeedDialog(context, params, new PublishCallback() {


			@Override
			public void successCallback(String id) {				
				DialogKit.showAlertDialog(context, R.string.published, null);
			}


			@Override
			public void errorCallback(FacebookException e) {
				if(e!=null){
					Log.e(TAG,e.toString());
					if(!(e instanceof FacebookOperationCanceledException)){
						//只要是被取消就不會發出通知
						DialogKit.showAlertDialog(context, R.string.pubFail, null);
					}
				}
				
			}
		});
	}
	
	private void publishFeedDialog(Context context, Bundle params,final PublishCallback callback) {
		// Token and app id are written into the caller's Bundle, which is changed in place.
		params.putString("token", session.getAccessToken());
		params.putString("app_id", session.getApplicationId());	
		// The post counts as published only if the returned post id starts with this target id,
		// or, when there is no target id, if any post id is returned.
		// Otherwise, when there is no error, neither callback runs.
		final String id = params.getString("to") ;
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context,
				session, params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String upload_id = values.getString("post_id");
							if (upload_id != null && (id == null || upload_id.startsWith(id))) {
								
								callback.successCallback(upload_id);
							} 							
						} else {
							callback.errorCallback(error);
						}

					}
				}).build();
		feedDialog.show();
	}

	/***********************for read************************************************/
	/**
	 * 取得朋友列表
	 * @param callback
	 * @throws NotLoginException
	 */
	public void listFriends(final Callback<UserArray> callback) throws NotLoginException{
		// A null callback makes this a no-op, even when not logged in.
		if(callback!=null){
			// Login is checked on this instance's session, but the request below uses the active
			// session.
			if(session.isOpened()){//如果已登入
				Bundle params = new Bundle();
				params.putString("q", FQL);
				
				Session session = Session.getActiveSession();
				Request request = new Request(
				    session,
				    "/fql",                         
				    params,                         
				    HttpMethod.GET,                 
				    new UserCallback(callback)); 
				// Runs in the background. UserCallback receives the FQL result.
				Request.executeBatchAsync(request);
				
			}else{
				throw new NotLoginException("this is not login fb");				
			}
		}
	}
	class UserCallback implements Request.Callback
	{
		private Callback<UserArray> callback = null;
		public UserCallback(Callback<UserArray> callback) {
			this.callback = callback;
		}
		public void onCompleted(Response response) {
			final Status status = new Status();
			UserArray userArray = null;
			try {
		    	// On an API error the status is filled in and the callback gets a null result.
		    	if(response.getError()!=null){//執行失敗
		    		status.setSuccess(false);
		    		status.setErrorMsg(response.getError().getErrorMessage());
		    		callback.callback(response, null, status);
		    	}else{
		    		GraphObject go  = response.getGraphObject();
		    		// FQL results arrive as an array under the top-level "data" key.
		    		JSONArray jsonArray = go.getInnerJSONObject().getJSONArray(FB_DATA_KEY);
		    		userArray = new UserArray(jsonArray.toString());
		    		status.setSuccess(true);
		    	}
			} catch (Exception e) {
				status.setSuccess(false);
				status.setException(e);
				callback.callback(response, null, status);
				return;
			}
			if (userArray != null) callback.callback(response, userArray, status);
	    }
	 }
	
	//**********************************for user Adpter****************************************************///
	public FbFriendAdpter getFbFriendAdpter(){
		return new FbFriendAdpter(this);
	}
	
	//****************session method****************//
	/**
	 * 判斷 fb是否有登入
	 * 判斷的方法是 session 是否為 opend
	 */
	public boolean isLogin(){
		return session.isOpened();
	}
	
	public void logout(Context context) //會讓 session 變成 closed 狀態
	{
		// An already closed session is left as is and the active session is not replaced.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();  //清除曾經登入的資料
			session.close(); //關閉session
			
			// A fresh, logged-out session becomes the active one, so later getActiveSession calls
			// return no token.
			session = new Session(context);
			Session.setActiveSession(session); //現在的活動session改成這個(未登入狀體)
			session.closeAndClearTokenInformation(); //再次清理
		}
	}
	/**
	 * Same as the instance logout, but the caller's reference still points to the closed session.
	 */
	public static void logout(Context context,Session session) //session 變成禁用 mActiveSession 改為未登入狀態的session
	{
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();  //清除曾經登入的資料
			session.close(); //關閉session
			
			Session nowSession = new Session(context);
			Session.setActiveSession(nowSession); //現在的活動session改成這個(未登入狀體)
			nowSession.closeAndClearTokenInformation(); //再次清理
		}
	}
	
	/**
	 * 像一般控制向導 你可呼叫這個來控制 FB的向導流程
	 * FB的向導流程 需要配合
	 * FBUtil.parseOnActivityResult(requestCode, resultCode, data)
	 * 以達一般向導不會遇到的拿回登入資料的問題
	 * @param act
	 */
	public static void login(Activity act)
	{
		Intent intent = new Intent();
		intent.setClass(act, GetFbUtilActivity.class);
		loginRequestCode = 2748;
		act.startActivityForResult(intent,2748);
	}
	
	/**
	 * 像一般控制向導 你可呼叫這個來控制 FB的向導流程
	 * FB的向導流程 需要配合
	 * FBUtil.parseOnActivityResult(requestCode, resultCode, data)
	 * 以達一般向導不會遇到的拿回登入資料的問題
	 * @param act
	 * @param requestCode
	 */
	public static void login(Activity act,int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(act, GetFbUtilActivity.class);
		loginRequestCode = requestCode;
		act.startActivityForResult(intent,requestCode);
	}

	
	/**
	 * 如果被傳入的requestCode正確
	 * 那就會回傳一個FBUtilResult
	 * 否則就回傳null
	 */
	public static FBUtilResult parseOnActivityResult(int requestCode, int resultCode,Intent data){
		FBUtilResult re = null;
		// Any code but the last login's returns null rather than a failed result.
		if(requestCode==loginRequestCode){
			re = new FBUtilResult();
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle.getBoolean("get_util_SUCCESS")){
					// The FBUtil is carried back through the Intent extras, which is why the class
					// is Serializable.
					FBUtil util = (FBUtil)data.getExtras().getSerializable("get_util_key");
					re.success = true;
					re.util = util;
				}else{
					//fail
					re.success = false;
					re.errorMsg = bundle.getString("get_util_error_key");
				}
			}else{
				//fail
				re.success = false;
				re.errorMsg = "this Intent data is null ";
			}
		}
		
		return re;
	}

	public static class FBUtilResult{
			private FBUtil util = null;
			private boolean success = false;
			private String errorMsg = null;
		public FBUtil getUtil() {
			return util;
		}
		public boolean isSuccess() {
			return success;
		}
		public String getErrorMsg() {
			return errorMsg;
		}
	}
	
	//**************************************增加權限*************************************************************///
	/**
	 * 向使用者請求尚未取得的權限
	 * 
	 * @return 如果已經有權限 回傳false<br>
	 *         未授予權限 回傳true
	 */
	public boolean updatePermission(List<String> permissions,Activity act,Fragment fragment)
	{
		boolean isRequest = false;//非request
		// Permissions are checked against the active session, not this instance's session.
		Session session = Session.getActiveSession();
		if (!checkPermission(permissions, session.getPermissions()))
		{
			Session.NewPermissionsRequest request = null;
			// The activity takes precedence when both activity and fragment are given.
			if(act!=null){
				request = new Session.NewPermissionsRequest(act, permissions);
			}else if(fragment!=null){
				request = new Session.NewPermissionsRequest(fragment, permissions);
			}
			// Every missing permission goes through the publish-permission request, read ones
			// included.
			session.requestNewPublishPermissions(request);
			isRequest = true;// 記錄需要接受(request)

		}
		return isRequest;
	}

	private boolean checkPermission(Collection<String> want, Collection<String> have)
	{
		boolean result = true;
		// An empty wanted list counts as already granted, so no request is made.
		for (String s : want)
		{
			if (!have.contains(s))
			{
				//只要缺少一個權限還是算沒權限
				result = false;
				break;
			}
		}
		return result;
	}

	public interface LoginCallback
	{
		/**
		 * 登入動作完成後呼叫這個函式
		 * @param util 如果是null 表示登入失敗
		 */
		public void complete(FBUtil util);

	}

	public interface PublishCallback
	{
		public void successCallback(String id);
		public void errorCallback(FacebookException error);

	}
}
