/*
 * Defines the reminder table for SQLite: the column names in a fixed order, the CREATE statement
 * built from them, and a bean that carries one row. The bean has no behaviour beyond getters and
 * setters. Rows are read by column position, so COLUMN_NAME, CREATE_SQL and any cursor mapping
 * must agree on the same indices.
 */
package com.orange.geobell.model;

/**
 * A row of reminder_table. Own reminders have remtype 0, shared ones remtype 1.
 */
public class ReminderModel {

	/** 表名 */
	public static final String TABLE_NAME = "reminder_table";

	/**
	 * The DAO reads "select *" rows by index, so the order is fixed.
	 */
	public static final String COLUMN_NAME[] = { "localid", "remid", "frdid",
			"frdname", "contents", "address", "lng", "lat", "distance",
			"starttime", "endtime", "createtime", "addressname", "soundno",
			"mediano", "flag", "addrflag", "premid", "arrivedtime",
			"sourceflag", "remtype", "syncflag", "alerted", "editindex", "pic",
			"soundfile", "soundpic", "soundpicno" };

	/**
	 * Types are attached to columns by array index, so inserting or reordering a name in
	 * COLUMN_NAME shifts every type after it; for example, a name added at index 5 would give the
	 * old address column REAL DEFAULT 0. The TEXT columns have no DEFAULT, so they are NULL in a
	 * row inserted without them.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_NAME[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_NAME[1] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[2] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[3] + " TEXT, "
			+ COLUMN_NAME[4] + " TEXT, "
			+ COLUMN_NAME[5] + " TEXT, "
			+ COLUMN_NAME[6] + " REAL DEFAULT 0, "
			+ COLUMN_NAME[7] + " REAL DEFAULT 0, "
			+ COLUMN_NAME[8] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[9] + " TEXT, "
			+ COLUMN_NAME[10] + " TEXT, "
			+ COLUMN_NAME[11] + " TEXT, "
			+ COLUMN_NAME[12] + " TEXT, "
			+ COLUMN_NAME[13] + " INTEGER DEFAULT -1, "
			+ COLUMN_NAME[14] + " INTEGER DEFAULT -1, "
			+ COLUMN_NAME[15] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[16] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[17] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[18] + " TEXT, "
			+ COLUMN_NAME[19] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[20] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[21] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[22] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[23] + " INTEGER DEFAULT 0, "
			+ COLUMN_NAME[24] + " TEXT, "
			+ COLUMN_NAME[25] + " TEXT, "
			+ COLUMN_NAME[26] + " TEXT, "
			+ COLUMN_NAME[27] + " INTEGER DEFAULT -1); ";

	/**
	 * Column 0. SQLite assigns it on insert because it is INTEGER PRIMARY KEY AUTOINCREMENT, so a
	 * new model keeps 0 until a value is set from the saved row.
	 */
	private int localid;
	private int remid;
	private int frdid;
	/**
	 * Carries column 3, which is named frdname rather than frname.
	 */
	private String frname;
	private String contents;
	private String address;
	/**
	 * lng and lat are columns 6 and 7, in that order, both REAL DEFAULT 0 in the table.
	 */
	private float lng;
	private float lat;
	private int distance;
	/**
	 * The time columns 9, 10, 11 and 18 are TEXT, so their format is whatever the writer stores;
	 * nothing here parses them.
	 */
	private String starttime;
	private String endtime;
	private String createtime;
	private String addressname;
	/**
	 * soundno and mediano, columns 13 and 14, default to -1 in the table.
	 */
	private int soundno;
	private int mediano;
	/**
	 * flag, addrflag and premid are columns 15 to 17, all INTEGER DEFAULT 0.
	 */
	private int flag;
	private int addrflag;
	private int premid;
	private String arrivedtime;
	/**
	 * sourceflag, remtype and alerted are columns 19, 20 and 22; column 21 is syncFlag, declared
	 * last below.
	 */
	private int sourceflag;
	private int remtype;
	private int alerted;
	/**
	 * pic, soundfile and soundpic are TEXT columns 24 to 26, so they are null in rows written
	 * without them.
	 */
	private String pic;
	private String soundfile;
	private String soundpic;
	/**
	 * Starts at -1, the same default the table gives column 27.
	 */
	private int soundpicno = -1;
	/** Column 21: not 0 while the row waits for upload. */
	private int syncFlag;

	public int getLocalid() {
		return localid;
	}

	public void setLocalid(int localid) {
		this.localid = localid;
	}

	public int getRemid() {
		return remid;
	}

	public void setRemid(int remid) {
		this.remid = remid;
	}

	public int getFrdid() {
		return frdid;
	}

	public void setFrdid(int frdid) {
		this.frdid = frdid;
	}

	public String getFrname() {
		return frname;
	}

	public void setFrname(String frname) {
		this.frname = frname;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAddressname() {
		return addressname;
	}

	public void setAddressname(String addressname) {
		this.addressname = addressname;
	}

	public int getSoundno() {
		return soundno;
	}

	public void setSoundno(int soundno) {
		this.soundno = soundno;
	}

	public int getMediano() {
		return mediano;
	}

	public void setMediano(int mediano) {
		this.mediano = mediano;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAddrflag() {
		return addrflag;
	}

	public void setAddrflag(int addrflag) {
		this.addrflag = addrflag;
	}

	public int getPremid() {
		return premid;
	}

	public void setPremid(int premid) {
		this.premid = premid;
	}

	public String getArrivedtime() {
		return arrivedtime;
	}

	public void setArrivedtime(String arrivedtime) {
		this.arrivedtime = arrivedtime;
	}

	public int getSourceflag() {
		return sourceflag;
	}

	public void setSourceflag(int sourceflag) {
		this.sourceflag = sourceflag;
	}

	public int getRemtype() {
		return remtype;
	}

	public void setRemtype(int remtype) {
		this.remtype = remtype;
	}

	public int getAlerted() {
		return alerted;
	}

	public void setAlerted(int alerted) {
		this.alerted = alerted;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSoundfile() {
		return soundfile;
	}

	public void setSoundfile(String soundfile) {
		this.soundfile = soundfile;
	}

	public String getSoundpic() {
		return soundpic;
	}

	public void setSoundpic(String soundpic) {
		this.soundpic = soundpic;
	}

	public int getSoundpicno() {
		return soundpicno;
	}

	public void setSoundpicno(int soundpicno) {
		this.soundpicno = soundpicno;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}
}
