/*
 * Callback pair for async results: onResponse gets a result, and onFailure gets an error code and
 * message.
 */
package com.orange.geobell.dataservice;

import com.orange.geobell.vo.ResponseResult;

/**
 * 
 * @description The callback listener which delivers callback to upper layers
 */
public interface ResponseListener {
    void onResponse(ResponseResult result);

    void onFailure(int errorCode, String detailMessage);

}
