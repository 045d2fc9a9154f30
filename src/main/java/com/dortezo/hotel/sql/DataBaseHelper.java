/*
 * Stores the hotel app's local history in a SQLite file through Android's SQLiteOpenHelper, which
 * calls onCreate or onUpgrade when the file is first opened or its version rises. The schema holds
 * hotel and room browse records, favorite hotels and rooms, and a seeded list of places. Each
 * public method opens its own database handle, runs one statement or query, and closes the handle
 * before it returns, so calls can be made in any order. Writes run inside a transaction that is
 * committed only when the statement succeeds. Reads map cursor rows into ListHistoryModel or
 * PlaceModel lists.
 */
package com.dortezo.hotel.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.ListHistoryModel;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Callers are expected to create it with the one-argument constructor so that all reads and writes
 * use the same file and schema version.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "history.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade run on devices that
	 * already hold an older file, which wipes the saved data.
	 */
	private static final int VSERION = 12;
	private static final String TAG = "DB";

	/**
	 * Passes the name, factory and version straight through, so a helper built this way may open a
	 * different file or version than DB_NAME and VSERION.
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 创建数据库
	 */
	public DataBaseHelper(Context context) {
		// A null factory makes SQLite use its default cursor.
		super(context, DB_NAME, null, VSERION);
	}

	/**
	 * 初始化表结构
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// On a brand-new file these drops find nothing; they only matter if onCreate runs against
		// a file that already has tables.
		db.execSQL("DROP TABLE IF EXISTS liulanjilu");
		db.execSQL("DROP TABLE IF EXISTS chaxunjilu");
		db.execSQL("DROP TABLE IF EXISTS favoritehotel");
		db.execSQL("DROP TABLE IF EXISTS hotelbrowserecord");
		// Check-in and check-out columns hold epoch milliseconds from Calendar.getTimeInMillis,
		// and the query methods turn them back into Calendars. SQLite does not enforce the varchar
		// lengths, so longer strings are stored whole.
		db.execSQL("create table hotelbrowserecord(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "haddress varchar(80),"
				+ "chkintime integer,"
				+ "chkouttime integer,"
				+ "days integer,"
				+ "price varchar(10),"
				+ "logo varchar(100),"
				+ "guaranteestate integer,"
				+ "bookorders varchar(20),"
				+ "hasroomindex varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS roombrowserecord");
		db.execSQL("create table roombrowserecord(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "logo varchar(100),"
				+ "roomname varchar(50),"
				+ "roomid integer," + "price varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS favoritehotel");
		// Same columns as hotelbrowserecord plus uid, which ties each favorite to a user;
		// queryFavoriteHotel and deleteFavoriteHotel filter on it.
		db.execSQL("create table favoritehotel(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "haddress varchar(80),"
				+ "chkintime integer,"
				+ "chkouttime integer,"
				+ "days integer,"
				+ "price varchar(10),"
				+ "logo varchar(100),"
				+ "guaranteestate integer,"
				+ "bookorders varchar(20),"
				+ "hasroomindex varchar(10)," + "uid varchar)");

		db.execSQL("DROP TABLE IF EXISTS favoriteroom");
		db.execSQL("create table favoriteroom(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "logo varchar(100),"
				+ "roomname varchar(50),"
				+ "roomid integer," + "price varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS places");
		// pid is kept as text, and queryHotPlace reads it back with getString.
		db.execSQL("create table places(tid integer primary key autoincrement,"
				+ "pid varchar(10)," + "name varchar(50)," + "zone varchar(10))");

		// Seed rows for the places list. Whenever this block is edited, the identical block in
		// onUpgrade has to be changed too, or new and upgraded installs will list different
		// places.
		db.execSQL("insert into places (pid,name,zone)" + "values('3261','西塘','嘉善')");

		db.execSQL("insert into places (pid,name,zone)" + "values('3262','乌镇','桐乡')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3265','宏村','黄山')");
		db.execSQL("insert into places (pid,name,zone)" + "values('299','丽江','云南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2113','凤凰','湘西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3317','泸沽湖','丽江')");
		db.execSQL("insert into places (pid,name,zone)" + "values('306','大理州','云南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3302','束河','丽江')");
		db.execSQL("insert into places (pid,name,zone)" + "values('1629','台儿庄','枣庄')");
		db.execSQL("insert into places (pid,name,zone)" + "values('447','北戴河区','秦皇岛')");
		db.execSQL("insert into places (pid,name,zone)" + "values('147','厦门','福建')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3264','周庄','昆山')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2549','九寨沟','四川')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3228','西江','黔东南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('639','平遥','山西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('220','张家界','湖南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2267','阳朔','桂林')");
		db.execSQL("insert into places (pid,name,zone)" + "values('13256','神农架','湖北')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3263','同里','苏州')");
		db.execSQL("insert into places (pid,name,zone)" + "values('194','三门峡','河南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2135','仁化','韶关')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2274','龙胜','广西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('407','蓟县','天津')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2356','文昌','海南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3322','和顺','腾冲')");

		Log.e(TAG, "DB ONCREATE");
	}

	/**
	 * Ignores oldVersion and newVersion. Any version change drops every table, including favorites
	 * and browse history, and rebuilds the schema and places seed the same way onCreate does.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS liulanjilu");
		db.execSQL("DROP TABLE IF EXISTS chaxunjilu");
		db.execSQL("DROP TABLE IF EXISTS favoritehotel");
		db.execSQL("DROP TABLE IF EXISTS hotelbrowserecord");
		db.execSQL("create table hotelbrowserecord(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "haddress varchar(80),"
				+ "chkintime integer,"
				+ "chkouttime integer,"
				+ "days integer,"
				+ "price varchar(10),"
				+ "logo varchar(100),"
				+ "guaranteestate integer,"
				+ "bookorders varchar(20),"
				+ "hasroomindex varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS roombrowserecord");
		db.execSQL("create table roombrowserecord(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "logo varchar(100),"
				+ "roomname varchar(50),"
				+ "roomid integer," + "price varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS favoritehotel");
		db.execSQL("create table favoritehotel(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "haddress varchar(80),"
				+ "chkintime integer,"
				+ "chkouttime integer,"
				+ "days integer,"
				+ "price varchar(10),"
				+ "logo varchar(100),"
				+ "guaranteestate integer,"
				+ "bookorders varchar(20),"
				+ "hasroomindex varchar(10)," + "uid varchar)");

		db.execSQL("DROP TABLE IF EXISTS favoriteroom");
		db.execSQL("create table favoriteroom(tid integer primary key autoincrement,"
				+ "hid integer,"
				+ "hname varchar(50),"
				+ "logo varchar(100),"
				+ "roomname varchar(50),"
				+ "roomid integer," + "price varchar(10))");

		db.execSQL("DROP TABLE IF EXISTS places");
		db.execSQL("create table places(tid integer primary key autoincrement,"
				+ "pid varchar(10)," + "name varchar(50)," + "zone varchar(10))");

		db.execSQL("insert into places (pid,name,zone)" + "values('3261','西塘','嘉善')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3262','乌镇','桐乡')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3265','宏村','黄山')");
		db.execSQL("insert into places (pid,name,zone)" + "values('299','丽江','云南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2113','凤凰','湘西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3317','泸沽湖','丽江')");
		db.execSQL("insert into places (pid,name,zone)" + "values('306','大理州','云南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3302','束河','丽江')");
		db.execSQL("insert into places (pid,name,zone)" + "values('1629','台儿庄','枣庄')");
		db.execSQL("insert into places (pid,name,zone)" + "values('447','北戴河区','秦皇岛')");
		db.execSQL("insert into places (pid,name,zone)" + "values('147','厦门','福建')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3264','周庄','昆山')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2549','九寨沟','四川')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3228','西江','黔东南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('639','平遥','山西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('220','张家界','湖南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2267','阳朔','桂林')");
		db.execSQL("insert into places (pid,name,zone)" + "values('13256','神农架','湖北')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3263','同里','苏州')");
		db.execSQL("insert into places (pid,name,zone)" + "values('194','三门峡','河南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2135','仁化','韶关')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2274','龙胜','广西')");
		db.execSQL("insert into places (pid,name,zone)" + "values('407','蓟县','天津')");
		db.execSQL("insert into places (pid,name,zone)" + "values('2356','文昌','海南')");
		db.execSQL("insert into places (pid,name,zone)" + "values('3322','和顺','腾冲')");
		Log.e(TAG, "DB ONUPDATE");
	}

	/**
	 * 插入收藏酒店
	 */
	public void insertFavoriteHotel(HotelListModel hModel,
			PageDataCache pcache, String uid) {
		// Starts as null so that the finally block can tell whether getWritableDatabase succeeded
		// before it ends the transaction and closes the handle.
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			database.beginTransaction();
			// The bound values are taken from both models, so a null hModel or pcache, or a null
			// date inside pcache, throws before the insert. That exception is not an SQLException
			// and so is not caught here, but finally still closes the database.
			database.execSQL(
					"insert into favoritehotel (hid,hname,haddress,chkintime,chkouttime,days,price,logo,guaranteestate,bookorders,hasroomindex,uid)"
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { hModel.getId(), hModel.getName(),
							hModel.getAddress(),
							pcache.getCheckInDate().getTimeInMillis(),
							pcache.getCheckOutDate().getTimeInMillis(),
							pcache.getCheckDays(), hModel.getPrice(),
							hModel.getLogo(), hModel.getGuaranteeState(),
							hModel.getBookOrders(), hModel.getHasRoomIndex(),
							uid });
			// Marks the transaction to commit. If execSQL throws, this line is skipped and
			// endTransaction rolls the insert back.
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			// The failure is only printed. Callers get no signal that the favorite was not saved.
			e.printStackTrace();
		} finally {
			// inTransaction is checked first because beginTransaction itself may have failed, and
			// endTransaction without an open transaction throws.
			if (database != null) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	public void insertRecentBrowsedHotelItem(HotelListModel hModel,
			PageDataCache pcache) {
		SQLiteDatabase database = null;
		try {
			// Runs before this method opens its own handle. getHotelCount and deleteBrowsedHotel
			// each open and close the database themselves, so moving them after
			// getWritableDatabase would close the handle this insert uses.
			long count = this.getHotelCount(hModel.getId(),
					DateUtil.formatDate(pcache.getCheckInDate()),
					pcache.getCheckDays());
			// Removing every earlier row for this hotel and then inserting gives it the highest
			// tid, so it moves to the top of the recent list. For example, if hotel 42 sits at tid
			// 5 and tid 9 is the newest, the delete plus insert leaves hotel 42 as a single row at
			// tid 10.
			if (count != 0)
				this.deleteBrowsedHotel(hModel.getId());

			database = getWritableDatabase();
			database.beginTransaction();
			database.execSQL(
					"insert into hotelbrowserecord (hid,hname,haddress,chkintime,chkouttime,days,price,logo,guaranteestate,bookorders,hasroomindex)"
							+ "values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { hModel.getId(), hModel.getName(),
							hModel.getAddress(),
							pcache.getCheckInDate().getTimeInMillis(),
							pcache.getCheckOutDate().getTimeInMillis(),
							pcache.getCheckDays(), hModel.getPrice(),
							hModel.getLogo(), hModel.getGuaranteeState(),
							hModel.getBookOrders(), hModel.getHasRoomIndex() });
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	/**
	 * Results come newest-first by tid. For a null uid, String.valueOf yields the text "null", and
	 * that text is what gets matched.
	 */
	public ArrayList<ListHistoryModel> queryFavoriteHotel(String uid) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select hid,hname,haddress,chkintime,chkouttime,days,price,logo,guaranteestate,bookorders,hasroomindex from favoritehotel where uid=?"
								+ " order by tid desc",
						new String[] { String.valueOf(uid) });
		ArrayList<ListHistoryModel> list = new ArrayList<ListHistoryModel>();
		// Each row turns into one model. hid is read with getString even though its column is
		// declared integer, so the model gets the number as text.
		while (cursor.moveToNext()) {
			ListHistoryModel model = new ListHistoryModel();
			model.setHotelId(cursor.getString(cursor.getColumnIndex("hid")));
			model.setHotelName(cursor.getString(cursor.getColumnIndex("hname")));
			model.setHotelAddress(cursor.getString(cursor
					.getColumnIndex("haddress")));
			// Calendar.getInstance uses the device's default time zone and locale, and the stored
			// millisecond value is then set on it.
			Calendar cin = Calendar.getInstance();
			cin.setTimeInMillis(cursor.getLong(cursor
					.getColumnIndex("chkintime")));
			model.setCheckinDate(cin);
			Calendar cout = Calendar.getInstance();
			cout.setTimeInMillis(cursor.getLong(cursor
					.getColumnIndex("chkouttime")));
			model.setCheckoutDate(cout);
			model.setCheckDays(cursor.getInt(cursor.getColumnIndex("days")));
			model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			model.setGuaranteeState(cursor.getInt(cursor
					.getColumnIndex("guaranteestate")));
			model.setBookOrders(cursor.getString(cursor
					.getColumnIndex("bookorders")));
			model.setHasRoomIndex(cursor.getString(cursor
					.getColumnIndex("hasroomindex")));
			list.add(model);
		}
		// These closes run only if the loop finishes. An exception while reading rows would leave
		// the cursor and database open.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		database.close();
		return list;
	}

	/**
	 * Has no ORDER BY, so the list comes back in whatever order SQLite scans places.
	 */
	public ArrayList<PlaceModel> queryHotPlace() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from places", null);

		ArrayList<PlaceModel> list = new ArrayList<PlaceModel>();
		while (cursor.moveToNext()) {
			PlaceModel place = new PlaceModel();
			place.setId(cursor.getString(cursor.getColumnIndex("pid")));
			place.setName(cursor.getString(cursor.getColumnIndex("name")));
			place.setZone(cursor.getString(cursor.getColumnIndex("zone")));
			list.add(place);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		database.close();
		return list;
	}

	/**
	 * Caps the result at the 20 highest tids, newest first. deleteOldItem trims the table itself
	 * to 100 rows.
	 */
	public ArrayList<ListHistoryModel> queryRecentBrowsedHotelList() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select hid,hname,haddress,chkintime,chkouttime,days,price,logo,guaranteestate,bookorders,hasroomindex from hotelbrowserecord order by tid desc limit 20",
						null);
		ArrayList<ListHistoryModel> list = new ArrayList<ListHistoryModel>();
		while (cursor.moveToNext()) {
			ListHistoryModel model = new ListHistoryModel();
			model.setHotelId(cursor.getString(cursor.getColumnIndex("hid")));
			model.setHotelName(cursor.getString(cursor.getColumnIndex("hname")));
			model.setHotelAddress(cursor.getString(cursor
					.getColumnIndex("haddress")));
			Calendar cin = Calendar.getInstance();
			cin.setTimeInMillis(cursor.getLong(cursor
					.getColumnIndex("chkintime")));
			model.setCheckinDate(cin);
			Calendar cout = Calendar.getInstance();
			cout.setTimeInMillis(cursor.getLong(cursor
					.getColumnIndex("chkouttime")));
			model.setCheckoutDate(cout);
			model.setCheckDays(cursor.getInt(cursor.getColumnIndex("days")));
			model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			model.setGuaranteeState(cursor.getInt(cursor
					.getColumnIndex("guaranteestate")));
			model.setBookOrders(cursor.getString(cursor
					.getColumnIndex("bookorders")));
			model.setHasRoomIndex(cursor.getString(cursor
					.getColumnIndex("hasroomindex")));
			list.add(model);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		database.close();
		return list;
	}

	/**
	 * Deletes only the rows that match both this hotel and this user, so the same hotel saved as a
	 * favorite by other users stays.
	 */
	public void deleteFavoriteHotel(String hotelId, String uid) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			// Both values are bound as text. SQLite applies the integer affinity of hid when it
			// compares, so "42" still matches a stored 42.
			database.execSQL("delete from favoritehotel where hid=? and uid=?",
					new Object[] { String.valueOf(hotelId), String.valueOf(uid) });
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	/**
	 * Clears every browse row for the hotel, whatever its dates. insertRecentBrowsedHotelItem
	 * relies on this to keep one row per hotel.
	 */
	public void deleteBrowsedHotel(String hotelId) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			database.execSQL("delete from hotelbrowserecord where hid=?",
					new Object[] { String.valueOf(hotelId) });
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	/**
	 * Keeps the 100 rows with the highest tid and deletes the rest.
	 */
	public void deleteOldItem() {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			// Example: with tids 1 to 130, the subquery keeps 31 to 130 and rows 1 to 30 are
			// deleted. With 100 rows or fewer, nothing is removed.
			database.execSQL("delete from hotelbrowserecord where tid not in (select tid from hotelbrowserecord order by tid desc limit 100)");
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	// Only the hotel id is used for matching; the date and days arguments are ignored.
	public long getHotelCount(String hotelId, String checkInDate,
			Integer checkDays) {
		// Stays 0 if the cursor returns no row, although count() always returns exactly one row.
		long count = 0;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select count(tid) from hotelbrowserecord where hid=?",
						new String[] { String.valueOf(hotelId) });
		// Column 0 is the count(tid) aggregate.
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		database.close();
		return count;
	}

	/**
	 * Closes any database the helper still holds open, which is the same as calling close on the
	 * helper.
	 */
	public void closeDBHelper() {
		this.close();
	}

}
