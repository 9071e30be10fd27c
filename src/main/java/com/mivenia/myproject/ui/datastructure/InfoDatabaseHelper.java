/*
 * Stores a fixed province, city and district hierarchy in a local SQLite database and answers
 * lookups against it. On first creation, onCreate builds three tables from string resources and
 * fills them from the bundled "infos" asset through initInfo. initInfo reads one JSON tree in
 * three passes, and each lower level's rows repeat the codes and names of their parents. The query
 * methods return cursors that the caller must close, or single strings. Queries and imports
 * synchronize on the helper instance.
 */
package com.mivenia.myproject.ui.datastructure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solteza.student.R;
import com.mivenia.common.utils.MFileUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MLog.MIdentification;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.ui.widget.lib.CharacterParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoDatabaseHelper extends SQLiteOpenHelper {
	public static final String name = "district.db";
	public static final int version = 1;
	
	/**
	 * Lazily created shared instance, bound to the application context on the first call to
	 * instance().
	 */
	public static InfoDatabaseHelper helper = null;
	public static InfoDatabaseHelper instance(){
		if (helper==null)
			helper = new InfoDatabaseHelper(AppUtil.ApplicationContext());
		return helper;
	}
	
	/**
	 * SQLiteOpenHelper calls onCreate only when the "district.db" file does not exist yet, so the
	 * seed import below runs once per install.
	 */
	InfoDatabaseHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The CREATE statements live in string resources, so the column names used by every query
		// in this class must match them.
		db.execSQL(AppUtil.GetString(R.string.db_province_create));
		db.execSQL(AppUtil.GetString(R.string.db_city_create));
		db.execSQL(AppUtil.GetString(R.string.db_district_create));
		// Seeds through the db handle passed in, because calling getWritableDatabase from inside
		// onCreate throws a recursive-call error; an invalid or empty asset string leaves the
		// tables empty.
		String infos = MFileUtil.getAssetsFileString("infos");
		initInfo(infos, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getAllDistrictsByProvinceAndCityCode(String provinceCode, String cityCode, String districtCode) {
		// A null districtCode lists every district of the city, an empty string returns null
		// without querying, and any other value narrows to that one district.
		boolean dis = districtCode==null;
		if (!dis && "".equals(districtCode))
			return null;
		
		synchronized (this) {
			return dis
						?
					getReadableDatabase().query("districts", null,
							"prov_code=? and city_code=?", new String[]{provinceCode, cityCode}, null, null, null)
						:
					getReadableDatabase().query("districts", null,
							"prov_code=? and city_code=? and dist_code=?", new String[]{provinceCode, cityCode, districtCode}, null, null, null);
		}
	}

	/**
	 * Returns "" unless all three codes are valid and a matching district row exists; for example,
	 * div "-" yields "provName-cityName-distName".
	 */
	public String getDistrictDescription(String provinceCode, String cityCode, String districtCode, String div) {
		if (!(StringUtil.IsValid(provinceCode) && StringUtil.IsValid(cityCode) && StringUtil.IsValid(districtCode)))
			return "";
		if (div == null)
			div = "";
		synchronized (this) {
			Cursor cursor = getReadableDatabase().query("districts", null,
					"prov_code=? and city_code=? and dist_code=?", new String[]{provinceCode, cityCode, districtCode}, null, null, null);
			// Province and city names are read from the districts row itself, which works because
			// initInfo copies the parent columns into every district row.
			if (cursor!=null && cursor.getCount()>0) {
				cursor.moveToFirst();
				String p = cursor.getString(cursor.getColumnIndex("prov_name"));
				String c = cursor.getString(cursor.getColumnIndex("city_name"));
				String d = cursor.getString(cursor.getColumnIndex("dist_name"));
				cursor.close();
				return p + div + c + div + d;
			}
			if (cursor != null) cursor.close();
			return "";
		}
	}

	/**
	 * A null cityCode lists every city of the province, an empty string returns null, and any
	 * other value narrows to that city.
	 */
	public Cursor getAllCitiesByProvinceCode(String provinceCode, String cityCode) {
		boolean dis = cityCode==null;
		if (!dis && "".equals(cityCode))
			return null;
		
		synchronized (this) {
			return dis
						?
					getReadableDatabase().query("cities", null,
							"prov_code=?", new String[] { provinceCode }, null, null, null)
						:
					getReadableDatabase().query("cities", null,
							"prov_code=? and city_code=?", new String[]{provinceCode, cityCode}, null, null, null);
		}
	}

	/**
	 * Matches on names, not codes, and returns the first hit's city_code, or "" when either name
	 * is invalid or nothing matches.
	 */
	public String getCityCode(String provinceName, String cityName) {
		if (!(StringUtil.IsValid(provinceName) && StringUtil.IsValid(cityName)))
			return "";
		synchronized (this) {
			Cursor cursor = getReadableDatabase().query("cities", new String[]{"city_code"},
					"prov_name=? and city_name=?", new String[]{provinceName, cityName}, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				String code = cursor.getString(cursor.getColumnIndex("city_code"));
				cursor.close();
				return code;
			}
			if (cursor != null) cursor.close();
			return "";
		}
	}

	/**
	 * The sortColumn argument is pasted straight into ORDER BY, so it
	 * must be an existing column name. COLLATE LOCALIZED is Android's locale-aware collation.
	 */
	public Cursor getAllCitiesSorted(String[] columns, String sortColumn) {
		// For example, sortColumn "city_pinyin" becomes the clause "city_pinyin COLLATE LOCALIZED
		// asc"; null columns return every column.
		synchronized (this) {
			return getReadableDatabase().query("cities", columns,
					null, null, null, null, sortColumn+" COLLATE LOCALIZED asc");
		}
	}

	/**
	 * A null code returns every province, an empty string returns null, and any other value
	 * returns the matching province.
	 */
	public Cursor getAllProvincesByCode(String provinceCode) {
		boolean dis = provinceCode==null;
		if (!dis && "".equals(provinceCode))
			return null;
		
		synchronized (this) {
			return dis
						?
					getReadableDatabase().query("provinces", null,
							null, null, null, null, null)
						:
					getReadableDatabase().query("provinces", null,
							"prov_code=?", new String[]{provinceCode}, null, null, null);
		}
	}
	
	/**
	 * Imports into the writable database; it inserts without clearing, so running it again on a
	 * filled database adds rows again.
	 */
	public void initInfo(String areaInfo) {
		initInfo(areaInfo, getWritableDatabase());
	}

	/**
	 * Expects {"areaProvinceList":[{provinceName, provinceID, areaCityList:[{cityName, cityID,
	 * areaDistrictList:[{districtName, districtID}]}]}]} and walks it once for each table.
	 */
	private void initInfo(String areaInfo, SQLiteDatabase db) {
		if (!StringUtil.IsValid(areaInfo))
			return;
		db.beginTransaction();
		synchronized(InfoDatabaseHelper.this) {
		try {
			JSONObject data = new JSONObject(areaInfo);
			JSONArray arr = data.getJSONArray("areaProvinceList");
			JSONObject obj;
			JSONArray areaCityList;
			JSONArray areaDistrictList;
			JSONObject o;
			String provinName, cityName, distName;
			int provID, cityID, distID;
			String pinyin;
			// The same ContentValues is reused across provinces; every province has the same three
			// keys, so each put overwrites the previous province's values.
			ContentValues cv = new ContentValues();
			long rowId;
			{
				// prov
				for (int a = 0; a < arr.length(); a++) {
					obj = arr.getJSONObject(a);
					areaCityList = obj.getJSONArray("areaCityList");

					provinName = obj.getString("provinceName");
					provID = Integer.valueOf(obj.getString("provinceID"));
					pinyin = CharacterParser.getInstance().getSelling(
							provinName);

					cv.put("prov_code", provID);
					cv.put("prov_name", provinName);
					cv.put("prov_pinyin", pinyin);
					rowId = db.insert("provinces", null, cv);
					MLog.Info(MIdentification.DEBUG, "vvv", "PROV >> ROW: ", rowId,
							"\t DATA: ", cv);
				}
			}

			{
				// city
				for (int a = 0; a < arr.length(); a++) {
					obj = arr.getJSONObject(a);
					areaCityList = obj.getJSONArray("areaCityList");

					provinName = obj.getString("provinceName");
					provID = Integer.valueOf(obj.getString("provinceID"));
					pinyin = CharacterParser.getInstance().getSelling(
							provinName);
					// A fresh set per province starts with the province columns, and the city
					// columns are overwritten for each city, so every cities row also carries its
					// province code, name and pinyin.
					cv = new ContentValues();
					cv.put("prov_code", provID);
					cv.put("prov_name", provinName);
					cv.put("prov_pinyin", pinyin);
					for (int b = 0; b < areaCityList.length(); b++) {
						o = areaCityList.getJSONObject(b);
						areaDistrictList = o.getJSONArray("areaDistrictList");

						cityName = o.getString("cityName");
						cityID = Integer.valueOf(o.getInt("cityID"));
						pinyin = CharacterParser.getInstance().getSelling(
								cityName);
						cv.put("city_code", cityID);
						cv.put("city_name", cityName);
						cv.put("city_pinyin", pinyin);
						rowId = db.insert("cities", null, cv);
						MLog.Info(MIdentification.DEBUG, "vvv", "CITY >> ROW: ",
								rowId, "\t DATA: ", cv);
					}
				}
			}

			{
				// dist
				for (int a = 0; a < arr.length(); a++) {
					obj = arr.getJSONObject(a);
					areaCityList = obj.getJSONArray("areaCityList");

					provinName = obj.getString("provinceName");
					provID = Integer.valueOf(obj.getString("provinceID"));
					pinyin = CharacterParser.getInstance().getSelling(
							provinName);
					// Rebuilt per province, then extended with city and then district columns, so
					// every districts row holds all nine columns of its province, city and
					// district.
					cv = new ContentValues();
					cv.put("prov_code", provID);
					cv.put("prov_name", provinName);
					cv.put("prov_pinyin", pinyin);
					for (int b = 0; b < areaCityList.length(); b++) {
						o = areaCityList.getJSONObject(b);
						areaDistrictList = o.getJSONArray("areaDistrictList");

						cityName = o.getString("cityName");
						cityID = Integer.valueOf(o.getInt("cityID"));
						pinyin = CharacterParser.getInstance().getSelling(
								cityName);
						cv.put("city_code", cityID);
						cv.put("city_name", cityName);
						cv.put("city_pinyin", pinyin);
						for (int c = 0; c < areaDistrictList.length(); c++) {
							o = areaDistrictList.getJSONObject(c);

							distName = o.getString("districtName");
							// IDs arrive as strings and are parsed with Integer.valueOf, so a
							// non-numeric ID throws and ends the import at that point.
							distID = Integer.valueOf(o
									.getString("districtID"));
							pinyin = CharacterParser.getInstance().getSelling(
									distName);
							cv.put("dist_code", distID);
							cv.put("dist_name", distName);
							cv.put("dist_pinyin", pinyin);
							rowId = db.insert("districts", null, cv);
							MLog.Info(MIdentification.DEBUG, "vvv",
									"DIST >> ROW: ", rowId, "\t DATA: ", cv);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any JSON or number error lands here and stops the remaining passes; the transaction
			// is still marked successful below, so rows inserted before the error are committed.
			e.printStackTrace();
		}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
