/*
 * Response result returned at client start-up, carrying a version number, an update type, a
 * description, a download URL, a splash URL and a session key. Each field is public and also has a
 * plain getter and setter.
 */
package com.orange.geobell.vo;

public class StartClientResult extends ResponseResult {

	/**
	 * Kept as a float, so 4.10 and 4.1 hold the same value and cannot be told apart.
	 */
	public float version;
	public int updatetype;
	public String desc;
	public String downloadurl;
	public String splashurl;
	/**
	 * A plain field; nothing here stores it anywhere else.
	 */
	public String sessionkey;

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(int updatetype) {
		this.updatetype = updatetype;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getSplashurl() {
		return splashurl;
	}

	public void setSplashurl(String splashurl) {
		this.splashurl = splashurl;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

}
