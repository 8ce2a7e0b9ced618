/*
 * Downloads an update package in the background, resuming from a byte offset stored through
 * AppInfoUtil, and on success opens the system installer for the downloaded file. The
 * ServerInterface download calls back into doProgress, which publishes percentages and refreshes a
 * notification at most every five seconds. The stored offset is reset daily and after a successful
 * download.
 */
package com.orange.geobell.dataservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.orange.geobell.common.Logger;
import com.orange.geobell.network.NetworkException;
import com.orange.geobell.network.ServerInterface;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.NotificationUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.ErrorResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

public class UpdateTask extends AsyncTask<String,Integer,ResponseResult>
{
	private final String TAG = "UpdateTask";
	private NotificationUtil mNotification;
	private long mLastTime = 0;
	/**
	 * Static, so it holds the Context of the most recently constructed task.
	 */
	public static Context mCtx = null;

	public UpdateTask(Context ctx){
		mCtx = ctx;
		mNotification = new NotificationUtil(mCtx);
	}
	@Override
	protected ResponseResult doInBackground(String... params) {
		// With no URL the task returns null, so onPostExecute does nothing.
		if(params.length <= 0){
			return null;
		}
		ServerInterface services = new ServerInterface();
		String url = params[0];
		ResponseResult result = null;
		//check SDCARD
		if (!IOUtils.isSDCardExists()) {
			result = new ErrorResult(5000, "SDCARD Error");
			return result;
		}
		try {
			mLastTime = 0;
			long ts = AppInfoUtil.getUpdateTime(mCtx);
			// If more than 86,400,000 ms (24 hours) have passed since the stored time, the offset
			// is reset to 0 and the timestamp renewed, so a partial download older than a day
			// starts over.
			if ((System.currentTimeMillis() - ts) > 24 * 3600 * 1000) {
				AppInfoUtil.setUpdateTime(mCtx, System.currentTimeMillis());
				AppInfoUtil.setUpdateRange(mCtx, 0);
			}
			long startPos = AppInfoUtil.getUpdateRange(mCtx);
			RequestParams reqParams = new RequestParams(mCtx);
			// An HTTP Range header requesting everything from startPos to the end; for example, an
			// offset of 1024 gives bytes=1024-.
			reqParams.put("Range", "bytes=" + startPos + "-");
			result = services.download(url, IOUtils.getExternalDir(), this, startPos, reqParams);
		} catch (NetworkException e) {
			result = new ErrorResult(e.getNetworkStatus(), e.getMessage());
			Logger.e(TAG, "NetworkException: " + e.getMessage());
			return result;
		}
		return result;
	}

     @Override
     protected void onProgressUpdate(Integer... progress) {
          super.onProgressUpdate(progress);
     }
     
     @Override
	protected void onPostExecute(ResponseResult result) {
    	 super.onPostExecute(result);
    	 if (result != null) {
			// Only status 2000 counts as success, and the installer opens only for a
			// DownloadResult, using the package-archive MIME type. The notification is removed for
			// any non-null result.
			if (result.status == 2000) {
				if (result instanceof DownloadResult){
					Uri uri = ((DownloadResult) result).uri;
					Intent intent = new Intent();
					// This flag is needed when an activity is started from a non-Activity Context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(uri, type);
					mCtx.startActivity(intent);
				}
				AppInfoUtil.setUpdateTime(mCtx, System.currentTimeMillis());
				AppInfoUtil.setUpdateRange(mCtx, 0);
			}
			mNotification.removeDownloadNotification();
    	 }
	}
     /**
      * Be invoked to update the downloaded length of apk
      */
     public void doProgress(long pos, long total, int percent) {
    	 //刷新进度条
    	 publishProgress(percent);
    	 // Throttles notification updates to one per 5000 ms; mLastTime is set to 0 at the start
    	 // of each run, so the first call always shows the notification.
    	 if(System.currentTimeMillis() - mLastTime >= 5000){
	    	 mLastTime = System.currentTimeMillis();
	         mNotification.showDownloadNotification(percent);
		 }
     }
}
