/*
 * Carries reminder sync data in both directions: own reminders under localrems.localrem, shared
 * ones under sharems.sharem, and on incremental sync the ids the server assigned. Sharem extends
 * LocalRem, so a shared reminder has every own-reminder field plus sender, arrival and
 * conversation data. Because the row classes are inner, each row keeps a reference to the result
 * that created it.
 */
package com.orange.geobell.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of "syncReminder", also the container the DAO fills from the local table.
 * LocalRems, ShaRems, LocalRem and Sharem are inner classes: the DAO builds them with
 * result.new LocalRem() and so on.
 */
public class SyncReminderResult extends ResponseResult {

	public int total;
	public LocalRems localrems;
	public ShaRems sharems;
	/**
	 * Incremental sync only: the server ids given to uploaded own reminders (localid → remid).
	 */
	public RemindList remindlist;

	public LocalRems getLocalrems() {
		return localrems;
	}

	public ShaRems getSharems() {
		return sharems;
	}

	public RemindList getRemindlist() {
		return remindlist;
	}

	public class LocalRems {
		/**
		 * No initializer: stays null until a parser or the DAO sets it, so check before iterating.
		 */
		public List<LocalRem> localrem;

		public List<LocalRem> getLocalrem() {
			return localrem;
		}
	}

	public class ShaRems {
		/**
		 * Declared as ArrayList, the same type as a Sharem's childShareRems, so one list can move
		 * between the two unchanged.
		 */
		public ArrayList<Sharem> sharem;

		public ArrayList<Sharem> getSharem() {
			return sharem;
		}
	}

	/**
	 * An own reminder. flag: 0 on, 1 off, 2 deleted.
	 */
	public class LocalRem {
		/**
		 * localid is the device's row id and remid the server's; Remind pairs the two after an
		 * upload.
		 */
		public int localid;
		public int remid;
		public String contents;
		public String address;
		/**
		 * A float keeps about seven significant digits, so a longitude near 116 keeps five
		 * decimals, about a metre.
		 */
		public float lng;
		public float lat;
		public int distance;
		public String starttime;
		public String endtime;
		public String createtime;
		public String addressname;
		public int soundno;
		public int mediano;
		public int addrflag;
		public int flag;
		public String soundfile;
		public String soundpic;
		public int soundpicno;

		public int getLocalid() {
			return localid;
		}

		public int getRemid() {
			return remid;
		}

		public String getContents() {
			return contents;
		}

		public String getAddress() {
			return address;
		}

		public float getLng() {
			return lng;
		}

		public float getLat() {
			return lat;
		}

		public int getDistance() {
			return distance;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getAddressname() {
			return addressname;
		}

		public int getSoundno() {
			return soundno;
		}

		public int getMediano() {
			return mediano;
		}

		public int getAddrflag() {
			return addrflag;
		}

		public int getFlag() {
			return flag;
		}

		public String getSoundfile() {
			return soundfile;
		}

		public String getSoundpic() {
			return soundpic;
		}

		public int getSoundpicno() {
			return soundpicno;
		}
	}

	/**
	 * A shared reminder. sourceflag: 0 sent, 1 received, 2 system, 3 gift sent, 4 gift received.
	 */
	public class Sharem extends LocalRem {
		public int premid;
		public int frdid;
		public String frdname;
		public int sourceflag;
		public String arrivedtime;
		public String pic;
		/** Local only: number of rows in the conversation. */
		public int childCount;
		/** Local only: the rows of the conversation. */
		public ArrayList<Sharem> childShareRems;

		public int getPremid() {
			return premid;
		}

		public int getFrdid() {
			return frdid;
		}

		public String getFrdname() {
			return frdname;
		}

		public int getSourceflag() {
			return sourceflag;
		}

		public String getArrivedtime() {
			return arrivedtime;
		}

		public String getPic() {
			return pic;
		}
	}

	/**
	 * Static, unlike the row containers, so it can be built without an enclosing result.
	 */
	public static class RemindList {
		public List<Remind> remind;

		public List<Remind> getRemind() {
			return remind;
		}
	}

	/**
	 * Server id given to an uploaded own reminder.
	 */
	public static class Remind {
		/**
		 * Pairs a device row with its new server id; find the row by localid and store remid on
		 * it.
		 */
		public int localid;
		public int remid;

		public int getLocalid() {
			return localid;
		}

		public int getRemid() {
			return remid;
		}
	}
}
