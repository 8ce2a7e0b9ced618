/*
 * Runs server requests and file downloads on AsyncTasks so the ServerInterface calls stay off the
 * main thread, then delivers each outcome to a ResponseListener on the main thread. Single
 * requests, batches and downloads each get a fresh task of their own type. Every task turns a
 * NetworkException into an ErrorResult, which is routed to onFailure, while other results go to
 * onResponse. downLoadCustomRingInfo puts a cache check through the shared CustomRingResInfoDao in
 * front of the downloader.
 */
package com.orange.geobell.dataservice;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.orange.geobell.common.Logger;
import com.orange.geobell.network.NetworkException;
import com.orange.geobell.network.ServerInterface;
import com.orange.geobell.persistent.CustomRingResInfoDao;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.ErrorResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.ResponseResultBatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ServerAsyncRequester will process requests with asynchronous way.
 *
 */
final class ServerAsyncRequester {
    private static final String TAG = "NetworkAsyncRequester";
    private ServerInterface mServerInterface;
    
    /**
     * @param serverInterface
     */
    ServerAsyncRequester(ServerInterface serverInterface) {
        mServerInterface = serverInterface;
        new AsyncRequester();
        new AsyncBatchRequester();
        new AsyncDownloader();
    }

    public void request(String api, RequestParams params,
            ResponseListener responseListener) {
        Logger.d(TAG, "request. api=" + api);
        // A new task is needed per call because an AsyncTask instance can execute only once.
        // Arguments are packed as Object varargs in the order doInBackground unpacks them: api,
        // params, listener.
        new AsyncRequester().execute(api, params, responseListener);
    }
    
    public void requestBacth(String api, RequestParams[] params,
            ResponseListener responseListener) {
        Logger.d(TAG, "requestBacth. api=" + api);
        new AsyncBatchRequester().execute(api, params, responseListener);
    }

    public void download(String url, ResponseListener listener) {
        Logger.d(TAG, "download. url=" + url);
        // Wraps the single URL in an array so the same downloader handles both single and batch
        // downloads.
        new AsyncDownloader().execute(new String[]{url}, listener);
    }
    
    public void downLoadCustomRingInfo(String[] urls, ResponseListener listener, Context context) {
    	CustomRingResInfoDao dao = DBDataService.getCustomRingResInfoDaoInstanse(context);
    	
    	List<String> urlArray = new ArrayList<String>();
    	for (String url : urls) {
    	    DownloadResult respath = dao.getCusRingResItem(url);
    		// A cached record counts only if its file still exists. Hits are answered at once on
    		// the calling thread, before any download begins.
    		if (respath != null && IOUtils.isFile(respath.uri.getPath())) {
    			listener.onResponse(respath);
    		} else {
    		    // The stale or absent record is removed and the URL is queued for download.
    		    dao.deleteResInfoItem(url);
    		    urlArray.add(url);
    		}
    	}
    	
    	// No task is started when every URL was served from the cache; for example, three URLs
    	// with one hit give a two-element download batch.
    	if (urlArray.size() > 0) {
    		String[] temUrls = new String[urlArray.size()];
    		urlArray.toArray(temUrls);
    		downloadBatch(temUrls, listener);
    	}
    	
    }

    public void downloadBatch(String[] urls, ResponseListener listener) {
        Logger.d(TAG, "downloadBatch. urls size=" + urls.length);
        new AsyncDownloader().execute(urls, listener);
    }
    
    /**
     * AsyncRequest class only passes the request to network package logic and
     * triggers the appropriate callbacks based on the return.
     * 
     */
    private class AsyncRequester extends
    AsyncTask<Object, Void, ResponseResult> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step, so the field is assigned by then.
         */
        ResponseListener mResponseListener;

        @Override
        protected ResponseResult doInBackground(Object... params) {
            ResponseResult result = null;
            
            String api = (String) params[0];
            RequestParams reqParams = (RequestParams) params[1];
            mResponseListener = (ResponseListener) params[2];
            
            try {
                result = mServerInterface.request(api, reqParams);
            } catch (NetworkException e) {
                Logger.e(TAG, e);
                // A network failure becomes an ErrorResult carrying the exception's network status
                // and message, so onPostExecute takes the failure path.
                result = new ErrorResult(e.getNetworkStatus(), e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResponseResult result) {
            // when there is error info, pass the callback to error callback
            if (result instanceof ErrorResult) {
                ErrorResult errorResult = (ErrorResult) result;
                mResponseListener.onFailure(errorResult.errorCode,
                        errorResult.detailMessage);
            } else {
                // A null result also lands here, since null is not an ErrorResult.
                mResponseListener.onResponse(result);
            }
        }
    }
    
    private class AsyncBatchRequester extends
            AsyncTask<Object, ResponseResult, ResponseResult> {
        ResponseListener mResponseListener;
        
        @Override
        protected ResponseResult doInBackground(Object... params) {
            String api = (String) params[0];
            RequestParams[] reqParams = (RequestParams[]) params[1];
            mResponseListener = (ResponseListener) params[2];
            
            ServerInterface server = mServerInterface;
            
            ResponseResultBatch batchResult = new ResponseResultBatch();
            
            // Requests run one after another on the same background thread, and one failure does
            // not stop the rest.
            for (int i = 0; i < reqParams.length; i++) {
                ResponseResult result = null;
                try {
                    result = server.request(api, reqParams[i]);
                } catch (NetworkException e) {
                    Logger.e(TAG, e);
                    // A failure is reported right away through onFailure, and a null is still
                    // added so the batch keeps one slot per request, in order.
                    publishProgress(new ErrorResult(e.getNetworkStatus(), e.getMessage()));
                }
                batchResult.results.add(result);
            }
            return batchResult;
        }
        
        @Override
        protected void onProgressUpdate(ResponseResult... values) {
            // Only errors are published as progress, so other values are ignored here.
            if (values != null && (values[0] instanceof ErrorResult)) {
                ErrorResult result = (ErrorResult) values[0];
                mResponseListener.onFailure(result.errorCode,
                        result.detailMessage);
            }
        }
        
        @Override
        protected void onPostExecute(ResponseResult result) {
            // Called once after all requests, even if some failed, so a listener may get several
            // onFailure calls followed by one onResponse with the whole batch.
            mResponseListener.onResponse(result);
        }
    }

    private class AsyncDownloader extends
            AsyncTask<Object, ResponseResult, Void> {
        ResponseListener mResponseListener;

        @Override
        protected Void doInBackground(Object... params) {
            // The listener is read first so the SD card error below can still be reported.
            mResponseListener = (ResponseListener) params[1];

            // check SDCard is or not exists
            if (!IOUtils.isSDCardExists()) {
                // Without an SD card nothing is downloaded; the listener gets one onFailure with
                // code 100 and the task ends.
                ErrorResult result = new ErrorResult(100,
                        "SDCARD Error");
                publishProgress(result);
                return null;
            }

            String[] urls = (String[]) params[0];
            ServerInterface server = mServerInterface;

            for (int i = 0; i < urls.length; i++) {
                // A URL for which IOUtils returns no target file is skipped with no callback at
                // all.
                File fileDir = IOUtils.getFileByUrl(urls[i]);
                if (fileDir != null) {
                    // An existing file is reported as a DownloadResult with status 2000 and the
                    // file's Uri, without contacting the server.
                    if (fileDir.exists()) {
                        Logger.d(TAG, "doInBackground. exists. url = "
                                + urls[i]);
                        // if exists, no need to download
                        DownloadResult fileResult = new DownloadResult();
                        fileResult.setStatus(2000);
                        fileResult.url = urls[i];
                        fileResult.uri = Uri.fromFile(fileDir);
                        if (fileResult.uri != null) {
                            publishProgress(fileResult);
                        } else {
                            publishProgress(new ErrorResult(-100,
                                    "-100 is a self-identification status code, it meands that fails to download image, uri is null."));
                        }
                    } else {
                        ResponseResult responseResult = null;
                        try {
                            // Downloads into the target file and publishes either the result or
                            // the converted error for this URL, so callbacks arrive one at a time
                            // as each download finishes.
                            responseResult = server.download(urls[i], fileDir);
                            publishProgress(responseResult);
                        } catch (NetworkException e) {
                            Logger.e(TAG, e);
                            responseResult = new ErrorResult(
                                    e.getNetworkStatus(), e.getMessage());
                            publishProgress(responseResult);
                        }
                    }
                }
            }
            
            return null;
        }

        @Override
        protected void onProgressUpdate(ResponseResult... values) {
            // Runs on the main thread for each published value, so every URL that was not skipped
            // yields exactly one onResponse or onFailure.
            if (values[0] instanceof ErrorResult) {
                ErrorResult errorResult = (ErrorResult) values[0];
                
                if (mResponseListener != null) {
                    mResponseListener.onFailure(errorResult.errorCode,
                            errorResult.detailMessage);
                }
            } else {
                if (mResponseListener != null) {
                    mResponseListener.onResponse(values[0]);
                }
            }
        }
    }
}
