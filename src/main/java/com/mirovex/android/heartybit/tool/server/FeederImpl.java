/*
 * Sends a payload to a URL through AQuery's ajax call with form parameters and turns the HTTP
 * result into an MRSStatus for the caller's MRSCallback. A file set with setUploadFile is attached
 * to the next feed call only.
 */
package com.mirovex.android.heartybit.tool.server;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mirovex.mreportapi.Feeder;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FeederImpl implements Feeder{

	public FeederImpl(Context context) {
		aQuery = new AQuery(context);
	}

	private AQuery aQuery;
	
	private File uploadFile = null;
	
	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	@Override
	public void feed(final String url, final String methodObject, final MRSCallback<String> _ac) {
		try{
			// "data" carries the payload text; "originally" is added only when a file is set and
			// exists on disk.
			Map<String, Object> params = new HashMap<String, Object>();
			if(uploadFile != null && uploadFile.exists())
				params.put("originally", uploadFile);
			params.put("data", methodObject.toString());
			
			aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
			     @Override
			     public void callback(String url, String json, AjaxStatus status) {
			    	 MRSStatus ms = new MRSStatus();
			    	 try{
				    	 // Without a callback the response is dropped.
				    	 if(_ac != null){
				    		// Any 2xx code counts as success, e.g. 204; a code such as 404 sets
				    		// the code as text and the error message.
				    		if(status.getCode() >= 200 && status.getCode() <= 299){
				    			ms.setSuccess(true);
				    		}else{
				    			ms.setSuccess(false);
				    			ms.setErrorCode(status.getCode() + "");
				    			ms.setErrorMsg(status.getError());
				    		}
				    		_ac.callback(url, json , ms);
				    	 }
			    	 }catch(Exception e){
			    		 e.printStackTrace();
			    		 MRSStatus mrsStatus = new MRSStatus();
			    		 mrsStatus.setException(e);
			    		 _ac.callback(url, null, mrsStatus);
			    	 }
			    }
			});
			
			
		}catch(Exception e){
			e.printStackTrace();
			MRSStatus mrsStatus = new MRSStatus();
			mrsStatus.setException(e);
			_ac.callback(url, null, mrsStatus);
		}
		
		// Cleared once the request has been issued, so a file given to setUploadFile goes out with
		// only one feed call.
		uploadFile = null;
	}
	
}
