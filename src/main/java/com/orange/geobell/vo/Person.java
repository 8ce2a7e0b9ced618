/*
 * Serializable bean describing one person, with identity strings, a numeric user id, profile text
 * and two int markers. Every field is public and also has a plain getter and setter, so callers
 * may read or write either way.
 */
package com.orange.geobell.vo;

import java.io.Serializable;

/**
 * Being Serializable means every field must stay of a serializable type; all present fields are
 * String or int.
 */
public class Person implements Serializable {

	public String snsname;

	/**
	 * Defaults to 0 until set, so 0 cannot be told apart from an unset id by this class alone.
	 */
	public int userid;
	public String nickname;
	public String avatar;
	public String snsid;
	public String frdname;
	public String mobilephone;
	public String sex;
	public String livecity;
	public String corp;
	public String descp;
	public String contactsname;
	
	/**
	 * These ints have no range check here and default to 0; the class gives no meaning to their
	 * values.
	 */
	public int flag;
	public int sourcefrom;
	
	public String getSnsname() {
		return snsname;
	}

	public void setSnsname(String snsname) {
		this.snsname = snsname;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSnsid() {
		return snsid;
	}

	public void setSnsid(String snsid) {
		this.snsid = snsid;
	}

	public String getFrdname() {
		return frdname;
	}

	public void setFrdname(String frdname) {
		this.frdname = frdname;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLivecity() {
		return livecity;
	}

	public void setLivecity(String livecity) {
		this.livecity = livecity;
	}

	public String getCorp() {
		return corp;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSourcefrom() {
		return sourcefrom;
	}

	public void setSourcefrom(int sourcefrom) {
		this.sourcefrom = sourcefrom;
	}

	/**
	 * The contactsname accessors sit last, out of field order, but behave like the others.
	 */
	public String getContactsname() {
		return contactsname;
	}

	public void setContactsname(String contactsname) {
		this.contactsname = contactsname;
	}

}
