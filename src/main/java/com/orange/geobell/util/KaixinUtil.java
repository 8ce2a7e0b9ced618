/*
 * Wraps the Kaixin SDK singleton to start authorization, check the stored session, fetch the
 * current user, page through the friend list and send a message. Only authByKaixin and
 * isSessionValid call loadStorage; the other calls use whatever state the singleton already holds.
 * sendMessage does its POST on an AsyncTask and reports to a RenrenUtil.StatusListener on the UI
 * thread, while getCurrentFriInfo and getFriendInfo block the thread that calls them.
 * getFriendInfoString(List) flattens collected friends into one comma-separated string.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.lanterel.connect.Kaixin;
import com.lanterel.connect.Util;
import com.lanterel.connect.exception.KaixinError;
import com.lanterel.connect.listener.KaixinAuthListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaixinUtil {
	
	/**
	 * Created on the first getInstance call; every method of the class is static, so the instance
	 * carries no state.
	 */
	private static KaixinUtil mInstance;
	
	/**
	 * Paths relative to the SDK's API base, passed to Kaixin.request together with a Bundle of
	 * parameters and the HTTP method.
	 */
	private static final String RESTAPI_INTERFACE_GETFRIENDLIST = "/friends/me.json";
    private static final String RESTAPI_INTERFACE_USERINFO = "/users/me.json";
    private static final String RESTAPI_INTERFACE_SEND_MSG = "/message/send.json";

    public static KaixinUtil getInstance(){
    	if(mInstance == null){
    		mInstance = new KaixinUtil();
    	}
    	return mInstance;
    }
    /**
     * 调用sdk提供的发送消息接口向用户发送消息
     * @param context
     * @param uIds 接受者的用户id
     * @param content 消息内容
     */
    public static void sendMessage(Context context, String uIds, String content, final RenrenUtil.StatusListener statusListner)
    {
    	 // The three execute arguments arrive in the order context, ids, content, while
    	 // sendMsgTokaiXin takes content before ids.
    	 AsyncTask<Object, Void, Boolean> sendMsgTask = new AsyncTask<Object, Void, Boolean>()
    	 {
    		@Override
    		protected Boolean doInBackground(Object... params) {
    			Context context = (Context)params[0];
    			String uids = (String)params[1];
    			String content = (String)params[2];
    			return sendMsgTokaiXin(context, content, uids);
    		}
    				
    		 @Override
    		 protected void onPostExecute(Boolean result) {
    			 super.onPostExecute(result);
    			 // Runs on the UI thread; success passes null to onComplete, and statusListner
    			 // must be non-null for either branch.
    			 if(result)
    			 {
    				 statusListner.onComplete(null);
    			 }
    			 else {
    				statusListner.onFail();
				}
    		}
    		
    	 };
    	 
    	 sendMsgTask.execute(new Object[]{context, uIds, content});
    	 
    }
   
    
   
    /**
     * Posts content to the ids in fuids with scope send_message. It returns true only when the
     * response has no Kaixin error and carries a positive "mid"; a null response, an error body, a
     * missing mid or any exception all give false.
     */
    private static boolean sendMsgTokaiXin(Context context, String content, String uids)
    {
    	boolean ret = false;
 		String resp = "";
 		Kaixin kaixin = Kaixin.getInstance();
 		Bundle params = new Bundle();  
 		params.putString("content", content);
 		params.putString("scope", "send_message");
 		params.putString("fuids", uids);
 		try {
 			resp = kaixin.request(context, RESTAPI_INTERFACE_SEND_MSG, params, "POST");
 			if(resp != null) {
 				KaixinError error = Util.parseRequestError(resp);
 				// getRecordID throws JSONException on a body that isn't a JSON object, and the
 				// catch below turns that into false.
 				if( error == null && getRecordID(resp) > 0) {
 					ret = true;
 				} else {
 					ret = false;
 				}
 			}
 		} catch (Exception e) {
 			ret = false;
 		}
 		
 		return ret;
    }
    
    /**
     * Loads the stored credentials into the singleton first, so the validity check sees the saved
     * session.
     */
    public static boolean isSessionValid(Context context){
    	Kaixin kaixin = Kaixin.getInstance();
    	kaixin.loadStorage(context);
    	
    	return Kaixin.getInstance().isSessionValid();
    }
    
    public static FriendInfo getCurrentFriInfo(Context context){
    	FriendInfo useInfo = null;
    	
    	// On API levels above 9 the current thread's StrictMode policy is set to permitAll, so the
    	// synchronous request below is not rejected on the main thread; the policy stays in place
    	// after this returns.
    	if (Build.VERSION.SDK_INT > 9) {    
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
    		StrictMode.setThreadPolicy(policy);
    	}
    	
    	Kaixin kaixin = Kaixin.getInstance();
    	Bundle params = new Bundle();

    	try {
    		String respString = kaixin.request(context, RESTAPI_INTERFACE_USERINFO, params, "GET");
    		final KaixinError error = Util.parseRequestError(respString);
    		// An error body yields null, and a parse failure or a missing uid or name ends in the
    		// catch, which also yields null.
    		if(error != null) { //认证失败
    			
    			useInfo = null;
    		} else {
    			useInfo = new FriendInfo();
    			JSONObject jsonObject = new JSONObject(respString);
    			useInfo.uid = jsonObject.getString("uid");
    			useInfo.name = jsonObject.getString("name");
    		}

    	} catch (Exception e) {
    		e.printStackTrace();
    		useInfo = null;
    	}
    	
    	return useInfo;
    }
    
    /**
     * optInt gives 0 when "mid" is absent or not numeric, which sendMsgTokaiXin treats as failure.
     */
    private static long getRecordID(String json) throws JSONException {
		JSONObject jb = new JSONObject(json);
		return jb.optInt("mid");
	}

    public static void authByKaixin(Activity context, KaixinAuthListener lintener){
    	Kaixin kaixin = Kaixin.getInstance();
    	kaixin.loadStorage(context);
    	
    	// The listener receives the outcome of the SDK's authorization flow for these two
    	// permissions.
    	String[] permissions = new String[] { "basic", "create_records" };
    	kaixin.authorize(context, permissions, lintener);
    }
    
    
	/**
	 * Each friend becomes "uid|name|avatarUri" and entries are joined by commas, so two friends
	 * give "1|A|u1,2|B|u2"; gender is left out, a null field appears as "null", and an empty list
	 * gives "".
	 */
	public static String getFriendInfoString(List<FriendInfo> useInfos){
		StringBuilder friLiStringBuilder = new StringBuilder();
		for(FriendInfo userInfo : useInfos){
			friLiStringBuilder.append(userInfo.uid).append("|").append(userInfo.name).append("|").append(userInfo.avatarUri).append(",");
		}

		int length = friLiStringBuilder.length();
		// The loop leaves one trailing comma after the last entry, which this removes.
		if(friLiStringBuilder.length() > 0 && ',' == friLiStringBuilder.charAt(friLiStringBuilder.length() -1) ){
			friLiStringBuilder.deleteCharAt(length -1);
		}
		
		return friLiStringBuilder.toString();
	}
	
	/**
	 * Pages through the friend list, 50 at a time, starting at the number already collected. For
	 * example, with total 120 the starts are 0, 50 and 100. On a failed or empty page or a JSON
	 * error, it returns whatever was gathered so far.
	 */
	public static ArrayList<FriendInfo> getFriendInfo(Context context)
	{
		ArrayList<FriendInfo> useInfos = new ArrayList<FriendInfo>();
		
		boolean isOk = true;
		int total = 0;

		try {
			do{
				// The start is the number already collected, so each request continues from
				// exactly as many users as earlier pages returned.
				int next_cursor = useInfos.size();
				String friendinfoJson = getFriendInfoString(context, next_cursor);
				KaixinError error = Util.parseRequestError(friendinfoJson);
				// A null response, which the helper returns on an I/O failure, or an error body
				// stops the paging.
				if ( friendinfoJson != null && error == null ) 
				{
					JSONObject jsonObject = new JSONObject(friendinfoJson);
					if(total == 0){
						// total is taken from the first page; if it is 0, the loop condition size
						// < total fails after that page.
						total = jsonObject.getInt("total");
					}

					JSONArray friendJSONArray = jsonObject.getJSONArray("users");
					int length = friendJSONArray.length();
					// An empty page ends the paging, as the next request would ask for the same start.
					isOk = length > 0;
					for(int index = 0; index < length; index ++)
					{
						FriendInfo userInfo = new FriendInfo();
						JSONObject itemJsonObject = friendJSONArray.getJSONObject(index);
						// A missing uid, gender, name or logo50 throws JSONException, which ends
						// the paging; that half-built entry is not added.
						userInfo.uid = itemJsonObject.getString("uid");
						userInfo.gender = itemJsonObject.getString("gender");
						userInfo.name = itemJsonObject.getString("name");
						userInfo.avatarUri = itemJsonObject.getString("logo50");
						
						useInfos.add(userInfo);
					}
				}
				else
				{
					isOk = false;
				}
			}while(isOk && (useInfos.size() < total));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return useInfos;
	}
	
	/**
	 * Requests one page of at most 50 friends from offset next_cursor; I/O failures are printed
	 * and give null.
	 */
	private static String getFriendInfoString(Context context, int next_cursor){
		Kaixin kaixin = Kaixin.getInstance();
		Bundle params = new Bundle();
		params.putString("start", String.valueOf(next_cursor));
		params.putString("num", "50");
		String response = null;
		try {
			response = kaixin.request(context, RESTAPI_INTERFACE_GETFRIENDLIST, params, "GET");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

}
