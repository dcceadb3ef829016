/*
 * Keeps the app's local state in one private SQLite database file, and each database access opens
 * a fresh connection through openDatabase and closes it in a finally block, so no connection is
 * held between calls. Properties are stored per integer key after CryptoHelper.encrypt plus
 * Base64, and getProperty reverses that. History, beneficiaries and the cart are plain rows, and
 * the shopping menu is replaced per merchant from a SOAP download. createTables must run before
 * the other methods can find their tables. Device checks compare the current ANDROID_ID with
 * property 2 and wipe stored data when it differs, and most failures are caught and logged,
 * leaving callers with false, null, an empty array or a supplied default.
 */
package com.tordatra.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tordatra.etisalat.flooz.agent.ga.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Local SQLite storage for properties, history, beneficiaries, the shopping cart and shopping menus.
 * Property keys used here: 1 mobile MSISDN, 2 device id, 3 history length.
 */
public class LocalDatabase {
	/**
	 * Filled with the telephony system service by checkDeviceIdentity, isDeviceVerified or
	 * getDeviceId, whichever first runs while it is still null; after that it is shared by all
	 * three.
	 */
	public static TelephonyManager telephonyManager;
	
    /**
     * Upserts a beneficiary. It first updates the row whose PKEY equals pkey and inserts a new row
     * only when that update did not change exactly one row. The insert omits PKEY, so
     * AUTOINCREMENT assigns a new key rather than reusing pkey, and an unknown pkey therefore
     * creates a row with a different key. Returns true when either step succeeded and false on any
     * exception.
     */
    public static boolean saveBeneficiary(Context context, String pkey, String displayName, String name, 
			String surname, String idNumber, String country, String city, 
			String address, String bank, String branch, String accountNumber, String contactNumber) 
		{
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			ContentValues values = new ContentValues();
    			values.put("DISPLAYNAME", displayName);
    			values.put("FIRSTNAME", name);
    			values.put("LASTNAME", surname);
    			values.put("IDNUMBER", idNumber);
    			values.put("COUNTRY", country);
    			values.put("CITY", city);
    			values.put("ADDRESS", address);
    			values.put("BANK", bank);
    			values.put("BANKBRANCH", branch);
    			values.put("ACCOUNTNUMBER", accountNumber);
    			values.put("CONTACTNUMBER", contactNumber);
    			String where = "PKEY = ?";
    			String[] whereArgs = new String[] {pkey};
    			int updateResult = database.update("TBLBENEFICIARIES", values, where, whereArgs);
    			long addResult = -1;
    			// update returns the number of rows changed. Any count other than 1, such as 0 for
    			// a missing key, falls through to the insert.
    			if(updateResult != 1) {
    				addResult = database.insert("TBLBENEFICIARIES", null, values);
    			}
    			// insert returns -1 on failure, so this is true when one row was updated or a row
    			// was added.
    			result = ((updateResult == 1) || addResult != -1);
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Appends a message stamped with the current epoch milliseconds, then trims the table to
    	 * the length stored in property 3, or to "100" when that property is unset.
    	 */
    	public static boolean addHistory(Context context, String message) {
    		// Read before this method opens its own connection, since getProperty opens and closes
    		// a connection of its own.
    		String len = getProperty(context, 3, "100");
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			ContentValues values = new ContentValues();
    			values.put("MESSAGE", message);
    			values.put("DATETIME", System.currentTimeMillis());
    			long id = database.insert("TBLHISTORY", null, values);
    			
    			// keep only the newest entries
    			if(!EncodingUtils.isEmpty(len) && Integer.valueOf(len) > 0) {
    				// The subquery lists keys newest first and skips the first len of them; in
    				// SQLite, LIMIT -1 means no upper bound. Everything past that count is
    				// deleted, so with len 100 and 101 rows only the oldest row is removed.
    				database.execSQL("DELETE FROM TBLHISTORY WHERE PKEY IN (SELECT PKEY FROM TBLHISTORY ORDER BY PKEY DESC LIMIT -1 OFFSET ?)", new String[] {len});
    			}
    			result = (id != -1);
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Stores value under the integer key. The UTF-8 bytes go through CryptoHelper.encrypt and
    	 * are saved as Base64 text, the form that getProperty undoes. It uses the same
    	 * update-then-insert pattern as saveBeneficiary, but PKEY is put into the values, so the
    	 * insert uses key itself as the primary key. A null value throws on getBytes, and the
    	 * method returns false.
    	 */
    	public static boolean saveProperty(Context context, final int key, String value) {
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			byte[] buffer = CryptoHelper.encrypt(value.getBytes("UTF-8"));
    			database = openDatabase(context);
    			ContentValues values = new ContentValues();
    			values.put("VALUE", EncodingUtils.encodeBase64(buffer));
    			values.put("PKEY", key);
    			String where = "PKEY = ?";
    			String[] whereArgs = new String[] {Integer.toString(key)};
    			int updateResult = database.update("TBLPROPERTIES", values, where, whereArgs);
    			long addResult = -1;
    			if(updateResult != 1) {
    				addResult = database.insert("TBLPROPERTIES", null, values);
    			}
    			result = ((updateResult == 1) || (addResult != -1));
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Drops the app tables using IF EXISTS, so it does not fail when some were never created.
    	 * createTables must run again before the other methods can use them.
    	 */
    	public static void dropTables(Context context) {
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			database.execSQL("DROP TABLE IF EXISTS TBLPROPERTIES;");
    			database.execSQL("DROP TABLE IF EXISTS TBLHISTORY;");
    			database.execSQL("DROP TABLE IF EXISTS TBLBENEFICIARIES;");
    			database.execSQL("DROP TABLE IF EXISTS TBLSHOPCCART;");
    			database.execSQL("DROP TABLE IF EXISTS TBLSHOPPINGMENU;");
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    	}
    	
    	/**
    	 * Upserts by barcode instead of by key. It updates every row with that barcode, whatever
    	 * its merchant, and inserts only when that count is not exactly 1. When two rows already
    	 * share the barcode, both are updated and a third row is also inserted.
    	 */
    	public static boolean saveCartItem(Context context, String name, String details, 
    			String barcode, String stock, String price, String quantity, String merchant) {
    		boolean result = false;
    		
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			ContentValues values = new ContentValues();
    			values.put("NAME", name);
    			values.put("DETAILS", details);
    			values.put("STOCK", stock);
    			values.put("PRICE", price);
    			values.put("QUANTITY", quantity);
    			values.put("MERCHANT", merchant);
    			String where = "BARCODE = ?";
    			String[] whereArgs = new String[] {barcode};
    			int updateResult = database.update("TBLSHOPCCART", values, where, whereArgs);
    			long addResult = -1;
    			if(updateResult != 1) {
    				// BARCODE is added to the values only for the insert, because the update
    				// already matched on it.
    				values.put("BARCODE", barcode);
    				addResult = database.insert("TBLSHOPCCART", null, values);
    			}
    			result = ((updateResult == 1) || (addResult != -1));
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Works like saveCartItem but is keyed on pkey, with barcode written as an ordinary
    	 * column. An unmatched pkey inserts a new row with a fresh AUTOINCREMENT key instead of
    	 * the one passed in.
    	 */
    	public static boolean updateCartItem(Context context, String pkey, String name, String details, 
    			String barcode, String stock, String price, String quantity, String merchant) {
    		boolean result = false;
    		
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			ContentValues values = new ContentValues();
    			values.put("NAME", name);
    			values.put("DETAILS", details);
    			values.put("BARCODE", barcode);
    			values.put("STOCK", stock);
    			values.put("PRICE", price);
    			values.put("QUANTITY", quantity);
    			values.put("MERCHANT", merchant);
    			String where = "PKEY = ?";
    			String[] whereArgs = new String[] {pkey};
    			int updateResult = database.update("TBLSHOPCCART", values, where, whereArgs);
    			long addResult = -1;
    			if(updateResult != 1) {
    				addResult = database.insert("TBLSHOPCCART", null, values);
    			}
    			result = ((updateResult == 1) || (addResult != -1));
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Asks the shop web service for menu changes for one merchant, sending the merchant name
    	 * and the locally stored menu version, or "0" when none is stored. It then replaces that
    	 * merchant's TBLSHOPPINGMENU rows with the returned items and records the new version.
    	 * Returns true once the version row is written; any failure in the request, the parsing or
    	 * the SQL is caught and returns false.
    	 */
    	public static boolean syncShopMenu(final Context context, String merchant) throws IOException, XmlPullParserException {
    		SQLiteDatabase database = null;
    		try {
    			// Runs before database is opened below, because queryFirstString opens and closes
    			// its own connection.
    			String currentVersion = LocalDatabase.queryFirstString(context, "SELECT VERSION FROM TBLSHOPPINGMENUVERSION WHERE MERCHANT = ?;", "0", new String[] {merchant});

    			database = openDatabase(context);
    			HashMap<String, Object> params = new HashMap<String, Object>();
    			params.put("merchantName", merchant);
    			params.put("menuVersion", currentVersion);
    			final String DEST_URL = "http://203.0.113.10:9099/SHOP_WEBSERVICE/DownloadUpdate.php";
    			final String NAMESPACE = "http://tempuri.org/";
    			final String METHOD = "CheckUpdate";
    			final String ADDRESS = "http://tempuri.org/CheckUpdate";
    			// The reply is cast to String; any other type throws ClassCastException, which the
    			// catch below handles.
    			String response = (String)SoapService.sendSoapRequest(context, DEST_URL, ADDRESS, NAMESPACE, METHOD, params, 0);
    			JSONArray arr = new JSONArray("[" + response + "]}");
    			// Nothing newer than the stored version: the stored menu stays.
    			if (arr.length() > 0) database.execSQL("DELETE FROM TBLSHOPPINGMENU WHERE MERCHANT = ?", new Object[] {merchant});
    			// Walks the array from last to first, so currentVersion ends up holding the
    			// MENUVERSION of element 0. With three items it takes the versions of items 2, 1
    			// and then 0, and item 0's version is the one stored. When the array is empty the
    			// loop does nothing and the old version is written back.
    			for(int index = arr.length() - 1; index > -1; --index) {
    				JSONObject item = arr.getJSONObject(index);
    				currentVersion = item.getString("MENUVERSION");
    				final String QUERY = "INSERT INTO TBLSHOPPINGMENU(MERCHANT,ID,PARENTID,NAME,BARCODE,IMAGE,DESCRIPTION,PRICE,TITLE) VALUES(?,?,?,?,?,?,?,?,?);";
    				// ID and PARENTID are NOT NULL columns. getString throws when a key is
    				// missing, which stops the sync after the old rows were deleted and some new
    				// rows were inserted, while the stored version stays unchanged.
    				database.execSQL(QUERY, new String[] {merchant, item.getString("ID"), item.getString("PARENTID"), item.getString("PRODUCTNAME"), item.getString("BARCODE"), item.getString("IMAGE"), item.getString("DESCRIPTION"), item.getString("PRICE"), item.getString("TITLE")});
    			}
    			// Deleting and then inserting keeps one version row per merchant, since
    			// TBLSHOPPINGMENUVERSION has no unique constraint on MERCHANT.
    			database.execSQL("DELETE FROM TBLSHOPPINGMENUVERSION WHERE MERCHANT = ?;", new Object[] {merchant});
    			database.execSQL("INSERT INTO TBLSHOPPINGMENUVERSION (MERCHANT,VERSION) VALUES(?,?);", new Object[] {merchant, currentVersion});
    			return true;
    		} catch(Exception ex) {
    			Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT);
    		} finally {
    			closeDatabase(database);
    		}
    		return false;
    	}
    	
    	/**
    	 * Deletes by display name rather than by key, so every beneficiary with that name is
    	 * removed. Returns true when at least one row went.
    	 */
    	public static boolean deleteBeneficiary(Context context, String displayName) {
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			String where = "DISPLAYNAME = ?";
    			String[] whereArgs = new String[] {displayName};
    			result = database.delete("TBLBENEFICIARIES", where, whereArgs) > 0;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Empties the cart for every merchant. Returns true unless the delete throws.
    	 */
    	public static boolean clearCart(Context context) {
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			database.delete("TBLSHOPCCART", null, null);
    			result = true;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Returns true even when no row matched, because the delete count is not checked.
    	 */
    	public static boolean removeCartItem(Context context, String barcode, String merchant) {
    		boolean result = false;
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			database.delete("TBLSHOPCCART", "BARCODE = ? AND MERCHANT = ?", new String[] {barcode, merchant});
    			result = true;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    		return result;
    	}
    	
    	/**
    	 * Wipes history, beneficiaries and the cart, then overwrites property keys 2 and 1 and
    	 * three other keys with empty strings instead of deleting their rows. Each saveProperty
    	 * call opens a second connection to the same file while this one is still open.
    	 */
    	private static void clearAllData(Context context) {
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			database.delete("TBLHISTORY", null, null);
    			database.delete("TBLBENEFICIARIES", null, null);
    			database.delete("TBLSHOPCCART", null, null);
    			saveProperty(context, 2, "");
    			saveProperty(context, 1, "");
    			saveProperty(context, 106, "");
    			saveProperty(context, 7, "");
    			saveProperty(context, 9, "");
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    	}
    	
    	/**
    	 * Looks for a MediaStore image whose file path contains url and decodes the first match,
    	 * ordered by _ID; with no match it decodes url itself as a URI. Both decodes pass 1024,
    	 * 1024 to DecodeUtils. An empty url, or any exception during lookup or decoding, returns
    	 * the bundled blank drawable.
    	 */
    	public static Bitmap loadImageBitmap(Activity activity, String url) {
    		if(!EncodingUtils.isEmpty(url)) {
		    	String[] imgs = new String[] {MediaStore.Images.Media.DATA};
		    	// managedQuery ties the cursor to the activity's lifecycle, so it is not closed
		    	// here. The fragment is bound as a LIKE pattern wrapped in %, so any % or _ inside
		    	// url also acts as a wildcard.
		    	Cursor cur = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgs, MediaStore.Images.Media.DATA + " LIKE ?", new String[] {"%" + url + "%"}, MediaStore.Images.Media._ID);
		        try {
		        	if(cur.moveToFirst()) {
		        		String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));	    
		        		// Uri.parse on a bare file path gives a URI with no scheme.
		        		Uri uri = Uri.parse(filePath);
				        return it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils.decode(activity, uri, 1024, 1024);
		        	}
		        	Uri uri = Uri.parse(url);
		        	return it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils.decode(activity, uri, 1024, 1024);
		        } catch(Exception ex) {
		        	// fall back to the placeholder image
		        }
    		}    	    	
    		return BitmapFactory.decodeResource(activity.getResources(), R.drawable.blank);
    	}

    	/**
    	 * Creates all six tables using IF NOT EXISTS, so repeated calls keep existing data.
    	 * Properties use the caller's integer key as PKEY. The other tables take AUTOINCREMENT
    	 * keys, which SQLite never reuses after a delete.
    	 */
    	public static void createTables(Context context) {
    		SQLiteDatabase database = null;
    		try {
    			database = openDatabase(context);
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLPROPERTIES(PKEY INTEGER NOT NULL PRIMARY KEY, VALUE TEXT);");
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLHISTORY(PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, DATETIME INTEGER, MESSAGE TEXT);");
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLBENEFICIARIES(PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, DISPLAYNAME TEXT, FIRSTNAME TEXT, LASTNAME TEXT, IDNUMBER TEXT, COUNTRY TEXT, CITY TEXT, ADDRESS TEXT, BANK TEXT, BANKBRANCH TEXT, ACCOUNTNUMBER TEXT, CONTACTNUMBER TEXT);");
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPCCART(PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, NAME TEXT, DETAILS TEXT, BARCODE TEXT, STOCK TEXT, QUANTITY TEXT, PRICE TEXT,MERCHANT TEXT);");
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPPINGMENU(PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, MERCHANT TEXT,ID INTEGER NOT NULL, PARENTID INTEGER NOT NULL, NAME TEXT, DESCRIPTION TEXT, BARCODE TEXT, IMAGE TEXT, PRICE TEXT, TITLE TEXT);");
    			database.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPPINGMENUVERSION(PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, MERCHANT TEXT, VERSION TEXT);");
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeDatabase(database);
    		}
    	}
        
    	/**
    	 * Runs a query without arguments and returns the first column of its first row.
    	 */
    	public static String queryString(Context context, String query, String defaultValue) {
        	return queryFirstString(context, query, defaultValue, null);
        }
        
        /**
         * Returns the first column of the first row, or defaultValue when the query yields no rows
         * or fails. A SQL NULL in that cell returns null, not the default.
         */
        public static String queryFirstString(Context context, String query, String defaultValue, String[] selectionArgs) {
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
    			database = openDatabase(context);
    			cur = database.rawQuery(query, selectionArgs);
    			if(cur != null && cur.moveToFirst())
    				return cur.getString(0);
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			// Closes the cursor before the database it reads from.
    			closeQuietly(database, cur);
    		}
    		return defaultValue;
        }

        /**
         * Gates startup on the device id. Without READ_PHONE_STATE, getDeviceId returns null, and
         * a dialog whose OK button exits the process is shown, which requires a Context that can
         * display an AlertDialog. Otherwise, when the id differs from the one stored in property 2
         * (as on a first run, when that property is empty), all local data is cleared and the new
         * id is saved.
         */
        public static void checkDeviceIdentity(final Context context) {                                
        	if(telephonyManager == null) {
    		    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		}
        	String deviceId = getDeviceId(context);
        	if(deviceId == null)
            {
        		FormsActivity.flagUnused = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(com.tordatra.etisalat.flooz.agent.ga.R.string.notify);
                builder.setMessage(context.getResources().getString(com.tordatra.etisalat.flooz.agent.ga.R.string.enableallpermission));
                builder.setPositiveButton(com.tordatra.etisalat.flooz.agent.ga.R.string.ok, new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
         				dialog.dismiss();
                        System.exit(1);
                	}
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else
            {
               LocalDatabase.getProperty(context, 2, "");
               if(!deviceId.equals(LocalDatabase.getProperty(context, 2, ""))) {
            	   clearAllData(context);
            	   LocalDatabase.saveProperty(context, 2, deviceId);
            	   // Property 1 is blanked only when the mobilemsisdn string resource is empty.
            	   if(EncodingUtils.isEmpty(context.getString(com.tordatra.etisalat.flooz.agent.ga.R.string.mobilemsisdn)))
            		   LocalDatabase.saveProperty(context, 1, "");          
               }
            }
        }

        /**
         * Unlike checkDeviceIdentity, this wipes data only on a first run. When no id is stored
         * yet, it clears data and returns true, leaving property 2 empty rather than saving the
         * id. A stored id that differs returns false, and a matching one returns true. The id is
         * compared with equals, so READ_PHONE_STATE must already be granted for getDeviceId to
         * return a value.
         */
        public static boolean isDeviceVerified(Context context) {                                
			if(telephonyManager == null) {
			    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			String deviceId = getDeviceId(context);
			String previousDeviceId = LocalDatabase.getProperty(context, 2, "");
			if(!deviceId.equals(previousDeviceId)) {
				if(EncodingUtils.isEmpty(previousDeviceId)) {
					clearAllData(context);
					if(EncodingUtils.isEmpty(context.getString(R.string.mobilemsisdn)))
						LocalDatabase.saveProperty(context, 1, "");
				} else {
					return false;
				}
			}
			return true;
        }

        /**
         * Closes a connection that had no cursor.
         */
        private static void closeDatabase(SQLiteDatabase database) {
        	closeQuietly(database, null);
        }
    	
    	/**
    	 * Either argument may be null, for example when opening failed or the query never ran.
    	 */
    	private static void closeQuietly(SQLiteDatabase database, Cursor cursor) {
    		if(cursor != null)
    			cursor.close();
    		if(database != null)
    			database.close();
    	}

    	/**
    	 * Returns every display name sorted ascending, an empty array when there are none, and
    	 * null on error. An empty-string limit adds no LIMIT clause to the query.
    	 */
    	public static String[] getBeneficiaryNames(Context context) {
    		SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLBENEFICIARIES", new String[] {"DISPLAYNAME"}, null, null, null, null, "DISPLAYNAME ASC", "");
    			List<String> resultSet = new ArrayList<String>();
    			while(cur != null && cur.moveToNext())
	    			resultSet.add(cur.getString(0));
    			String[] result = resultSet.toArray(new String[resultSet.size()]);
    			return result;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return null;
        }
        
        /**
         * Returns the 12 columns of the first beneficiary with that display name, in the listed
         * order, or an empty array when no name matches. Index 0 is PKEY, the key that
         * saveBeneficiary updates by.
         */
        public static String[] getBeneficiary(Context context, String name) {
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLBENEFICIARIES", new String[] {"PKEY", "DISPLAYNAME", "FIRSTNAME", "LASTNAME", "IDNUMBER", "COUNTRY", "CITY", "ADDRESS", "BANK", "BANKBRANCH", "ACCOUNTNUMBER", "CONTACTNUMBER"}, "DISPLAYNAME = ?", new String[] {name}, null, null, "DISPLAYNAME ASC", "");
    			List<String> resultSet = new ArrayList<String>();
    			if(cur != null && cur.moveToNext()) {
    				for(int i = 0; i < 12; ++i) {
    					resultSet.add(cur.getString(i));
    				}
    			}
    			String[] result = resultSet.toArray(new String[resultSet.size()]);
    			return result;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return null;
        }
        
        public static Bitmap loadBitmap(String url) {
        	return null;
        }
        
        /**
         * Flattens every cart row for a merchant into one array with 7 values per row, in the
         * order PKEY, NAME, DETAILS, BARCODE, STOCK, PRICE, QUANTITY. Row r's price is at index
         * r*7+5, so for the second row (r = 1) it is at index 12.
         */
        public static String[] getCartItems(Context context, String merchant) {
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLSHOPCCART", new String[] {"PKEY", "NAME", "DETAILS", "BARCODE", "STOCK", "PRICE", "QUANTITY"}, "MERCHANT = ?", new String[] {merchant}, null, null, "PKEY ASC", "");
    			List<String> resultSet = new ArrayList<String>();
    			while(cur != null && cur.moveToNext()) {
    				for(int i = 0; i < 7; ++i) {
    					resultSet.add(cur.getString(i));
    				}
    			}
    			String[] result = resultSet.toArray(new String[resultSet.size()]);
    			return result;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return null;
        }
        
        /**
         * Returns one row as 7 values, but in a different order from getCartItems: BARCODE comes
         * last and STOCK, PRICE and QUANTITY each move up one place, so price is index 4 here. The
         * array is empty when no item matches both barcode and merchant.
         */
        public static String[] getCartItem(Context context, String barcode, String merchant) {
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLSHOPCCART", new String[] {"PKEY", "NAME", "DETAILS", "STOCK", "PRICE", "QUANTITY", "BARCODE"}, "BARCODE = ? AND MERCHANT = ?", new String[] {barcode, merchant}, null, null, "BARCODE ASC", "");
    			List<String> resultSet = new ArrayList<String>();
    			if(cur != null && cur.moveToNext()) {
    				for(int i = 0; i < 7; ++i) {
    					resultSet.add(cur.getString(i));
    				}
    			}
    			String[] result = resultSet.toArray(new String[resultSet.size()]);
    			return result;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return null;
        }
        
        /**
         * COUNT(*) always returns one row, so a 0 result means either an empty cart for that
         * merchant or the error path.
         */
        public static int getCartCount(Context context, String merchant) {
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLSHOPCCART", new String[] {"COUNT(*)"}, "MERCHANT = ?", new String[] {merchant}, null, null, "PKEY ASC", "");
    			if(cur != null && cur.moveToNext()) {
    				return cur.getInt(0);
    			}
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return 0;
        }
        
        /**
         * Returns pairs, newest first. Each even index holds a message and the next odd index
         * holds its stored time, formatted as "HH:mm, dd MMM yyyy" with US month names in the
         * device's default time zone.
         */
        public static String[] getHistory(Context context) {
        	DateFormat dateFormat = new SimpleDateFormat("HH:mm, dd MMM yyyy", Locale.US);
        	SQLiteDatabase database = null;
    		Cursor cur = null;
        	try {
        		database = openDatabase(context);
    			cur = database.query("TBLHISTORY", new String[] {"MESSAGE", "DATETIME"}, null, null, null, null, "PKEY DESC", "");
    			List<String> resultSet = new ArrayList<String>();
    			while(cur != null && cur.moveToNext()) {
	    			resultSet.add(cur.getString(0));
	    			resultSet.add(dateFormat.format(new Date(cur.getLong(1))));
    			}
    			String[] result = resultSet.toArray(new String[resultSet.size()]);
    			return result;
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
        	return null;
        }
        
	    /**
	     * Reverses saveProperty: it Base64-decodes the stored text, passes it through
	     * CryptoHelper.decrypt and reads the result as UTF-8. Returns defaultValue when the key
	     * has no row or when decoding or decryption throws.
	     */
	    public static String getProperty(Context context, final int key, String defaultValue){
			SQLiteDatabase database = null;
			Cursor cur = null;
	    	try {
	    		database = openDatabase(context);
				cur = database.rawQuery("SELECT VALUE FROM TBLPROPERTIES WHERE PKEY = ?", new String[] {Integer.toString(key)});
				if(cur != null && cur.moveToFirst()) {
					byte[] buffer = CryptoHelper.decrypt(EncodingUtils.decodeBase64(cur.getString(0)));
					return new String(buffer, "UTF-8");
				}
			} catch(Exception ex) {
				Log.e("Error", "Error", ex);
			} finally {
				closeQuietly(database, cur);
			}
			return defaultValue;
		}
	    
	    /**
	     * Returns null when READ_PHONE_STATE is not granted and the Settings.Secure ANDROID_ID
	     * otherwise. That null is how checkDeviceIdentity detects a refused permission.
	     */
	    @SuppressLint("HardwareIds")
		public static String getDeviceId(Context context) {
			if(telephonyManager == null)
			    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);	    
			if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				return null;
	        // Secure.getString() gives a (hopefully unique) 64-bit number as a hex string
	        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	    }
        
    	/**
    	 * Each call opens, or creates when absent, the private database file named mcomm. Callers
    	 * must close it, and they do so in their finally blocks.
    	 */
    	private static SQLiteDatabase openDatabase(Context context) {
    		return context.openOrCreateDatabase("mcomm", Context.MODE_PRIVATE, null);
    	}

		/**
		 * Returns every column of the first row, or an empty array when there is no row or the
		 * query fails.
		 */
		public static String[] queryRow(Context context, String query, String defaultValue, String[] selectionArgs) {
			SQLiteDatabase database = null;
    		Cursor cur = null;
    		try {
    			database = openDatabase(context);
    			cur = database.rawQuery(query, selectionArgs);
    			if(cur != null && cur.moveToFirst()) {
    				List<String> array = new ArrayList<String>();
    				for(int i = 0, len = cur.getColumnCount(); i < len; ++i)
    					array.add(cur.getString(i));
    				String[] result = array.toArray(new String[0]);
        			return result;
    			}
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
    		return new String[0];
		}
		
		/**
		 * Collects the first column of every row, in the order the query returns them. An empty
		 * array comes back when there are no rows or on error.
		 */
		public static String[] queryColumn(Context context, String query, String defaultValue, String[] selectionArgs) {
			SQLiteDatabase database = null;
    		Cursor cur = null;
    		try {
    			database = openDatabase(context);
    			cur = database.rawQuery(query, selectionArgs);
    			if(cur != null) {
    				List<String> array = new ArrayList<String>();
    				while(cur.moveToNext())
    					array.add(cur.getString(0));
	    			String[] result = array.toArray(new String[0]);
	    			return result;
    			}
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
    		return new String[0];
		}

		/**
		 * Returns one String array per row, each as wide as the result's column count. No rows, or
		 * an error, gives a zero-length outer array.
		 */
		public static String[][] queryTable(Context context, String query, String defaultValue, String[] selectionArgs) {
			SQLiteDatabase database = null;
    		Cursor cur = null;
    		try {
    			database = openDatabase(context);
    			cur = database.rawQuery(query, selectionArgs);
    			if(cur != null) {
    				List<String[]> array = new ArrayList<String[]>();
    				while(cur.moveToNext()) {
    					List<String> row = new ArrayList<String>();
    					for(int i = 0, len = cur.getColumnCount(); i < len; ++i)
        					row.add(cur.getString(i));
    					array.add(row.toArray(new String[0]));
    				}
	    			String[][] result = array.toArray(new String[0][]);
	    			return result;
    			}
    		} catch(Exception ex) {
    			Log.e("Error", "Error", ex);
    		} finally {
    			closeQuietly(database, cur);
    		}
    		return new String[0][];
		}
}
