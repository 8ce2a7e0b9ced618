/*
 * Groups several response results in a list that starts empty rather than null.
 */
package com.orange.geobell.vo;

import java.util.ArrayList;

public class ResponseResultBatch extends ResponseResult {

	public ArrayList<ResponseResult> results = new ArrayList<ResponseResult>();

}
