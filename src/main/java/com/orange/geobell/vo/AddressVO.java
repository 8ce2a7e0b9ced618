/*
 * Response result that carries one Android Address in a public field.
 */
package com.orange.geobell.vo;

import android.location.Address;

public class AddressVO extends ResponseResult {

	public Address mAddress;
	
}
