/*
 * Sync response holding a reminder list and a shared-entry list, each wrapped in a holder class
 * with one list field that is null until set.
 */
package com.orange.geobell.vo;

import java.util.ArrayList;

public class SyncInfo extends ResponseResult {
    public RemindList remindlist;
    public SharemList sharemlist;

    /**
     * Inner classes are non-static, so creating one needs an enclosing SyncInfo instance.
     */
    public class RemindList {
	public ArrayList<Remind> remind;
    }

    public class Remind {
	public int remid;
	public String starttime;
	public String endtime;
	public String createtime;
	public String contents;
	public int soundno;
	public String soundfile;
	public int flag;
	public int mediano;
	public String address;
	public String addressname;
	public int distance;
	public int addrflag;
	public int localid;
	public float lng;
	public float lat;
	public String soundpic;
	/**
	 * Boxed and preset to -1, unlike the int fields that default to 0.
	 */
	public Integer soundpicno = -1;

    }

    public class SharemList {
	public ArrayList<ShaRem> sharem;
    }

    public class ShaRem {
	public int premid;
	public int remid;
	public String arrivedtime;
    }
}
