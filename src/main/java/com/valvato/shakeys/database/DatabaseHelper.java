/*
 * Keeps the app's local SQLite store: it builds tables on demand, appends lists of model objects,
 * and reads rows back as lists of maps from column name to text, covering catalogue, cart, coupon,
 * address, user, history and favorite data. Almost every public method follows one order:
 * openDatabase() puts the writable database into the shared SQLDB field, one query or change runs,
 * and closedatabase() closes it again. Because of that, calls must not overlap across threads.
 * onCreate builds nothing; tables come from createTable, which callers can guard with
 * isTableExists. Inserts only append, so the del* and delete* methods empty catalogue tables
 * before they are refilled.
 */
package com.valvato.shakeys.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;

import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.BannersModel;
import com.valvato.shakeys.model.CityModel;
import com.valvato.shakeys.model.CompositionGroup;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.CouponDetailsModel;
import com.valvato.shakeys.model.CouponModel;
import com.valvato.shakeys.model.CouponUserModel;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.GetACardModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.PaymentModel;
import com.valvato.shakeys.model.ProductCategoriesModel;
import com.valvato.shakeys.model.ProductComposition;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ProductModelV2;
import com.valvato.shakeys.model.ProductTypeModel;
import com.valvato.shakeys.model.StoreLocationModel;
import com.valvato.shakeys.model.Top10Model;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends SQLiteOpenHelper only to name, open and close the database file. onCreate and onUpgrade
 * make no schema changes, so every table layout comes from createTable, and every table read or
 * written here must have been created through it first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	private Cursor cursor;
	/**
	 * Shared handle that openDatabase sets and closedatabase closes. Every query method reads it
	 * between those two calls. A second method running at the same moment on another thread could
	 * close or replace it under the first one, so callers must keep calls from overlapping.
	 */
	private SQLiteDatabase SQLDB;

	/**
	 * Passed to SQLiteOpenHelper by the one-argument constructor. The helper calls onUpgrade when
	 * the stored version is lower than this number, and onUpgrade here changes nothing, so raising
	 * the number alone leaves existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * File name used by both constructors, so every instance of this class opens the same database
	 * file.
	 */
	private static String DATABASE_NAME = "DBSHAKEYSV2";
	private static String TAG = "DatabaseHelper";
	private ArrayList<HashMap<String, String>> dataList;
	
	/**
	 * The name argument is not passed on: the file is always DATABASE_NAME. Only the cursor
	 * factory and the version come from the caller, and a version above the stored one triggers
	 * the empty onUpgrade.
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, version);
	}

	public DatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this once, when the database file is first created. It only logs, so
	 * a new file holds no app tables until createTable runs for each one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(this.getClass().getSimpleName(), "ONCREATE");

	}

	/**
	 * Called when a higher version is requested than the one stored. It is empty, so existing
	 * tables and their rows stay exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Creates one table whose name is a model's TABLE constant. The branch is chosen with ==,
	 * which compares String references, so the caller must pass that constant itself. A name
	 * matching no branch opens and closes the database without creating anything. The statements
	 * use plain CREATE TABLE, so running it for a table that already exists makes execSQL throw;
	 * isTableExists lets a caller check first. Nearly every column is TEXT, so prices, counts and
	 * flags are stored and compared as text.
	 */
	public void createTable(String table){
		openDatabase();
		//region product
		if(table == ProductModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING PRODUCTS TABLE");
			// One row per product variant. No key or uniqueness is declared, so inserting the same
			// product twice gives two rows, and the single-value lookups by id below read
			// whichever matching row comes first. GROUPPIZZAID is the only INTEGER column, so
			// values in it compare as numbers.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ProductModel.PRODUCTSID + " TEXT"+", "+
					ProductModel.PRODUCTTYPEID + " TEXT"+", "+
					ProductModel.PRODUCTSCATID + " TEXT" +", "+
					ProductModel.DESCRIPTION + " TEXT" +", "+
					ProductModel.PRICE + " TEXT"+", "+
					ProductModel.PRODNAME + " TEXT"+", "+
					ProductModel.IMGPATH + " TEXT"+", "+
					ProductModel.SIZE + " TEXT"+", "+
					ProductModel.CRUST + " TEXT"+", "+
					ProductModel.POSCODE + " TEXT"+", "+
					ProductModel.PRODUCTSIZE + " TEXT"+", "+
					ProductModel.TOPPINGS  + " TEXT"+", "+
					ProductModel.ORDERSLIST  + " TEXT"+", "+
					ProductModel.GROUPPIZZAID  + " INTEGER"+", "+
					ProductModel.SC_PRICE  + " TEXT"+", "+
					ProductModel.SC_POSCODE + " TEXT"+", "+
					ProductModel.STORELIST +" TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region coupon
		else if(table == CouponModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING COUPON TABLE");
			// Its column list is the same as the coupon-user table built further down. Rows from
			// either table, read through getCoupons, therefore carry the same keys.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CouponModel.COUPONID + " TEXT"+", "+
					CouponModel.PRODUCTSID + " TEXT"+", "+
					CouponModel.PRODUCTCATID + " TEXT" +", "+
					CouponModel.POSCODE + " TEXT" +", "+
					CouponModel.PRODUCTSNAME + " TEXT"+", "+
					CouponModel.COUPONDESC + " TEXT"+", "+
					CouponModel.PRODUCTSIMAGE + " TEXT"+", "+
					CouponModel.MINIMUMAMOUNT + " TEXT"+", "+
					CouponModel.PRICE + " TEXT"+", "+
					CouponModel.STARTDATE + " TEXT"+", "+
					CouponModel.ENDDATE + " TEXT"+", "+
					CouponModel.ISACTIVE + " TEXT"+", "+
					CouponModel.LASTUPDATED + " TEXT"+", "+
					CouponModel.STATUS + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region coupon details
		else if(table == CouponDetailsModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING COUPON DETAILS TABLE");
			// The only coupon table with a key, COUPONDETAILSID INTEGER PRIMARY KEY AUTOINCREMENT.
			// insertToTable writes the model's own id into it, and SQLite keeps a supplied
			// non-null value, assigning the next id only when the value is null.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CouponDetailsModel.COUPONDETAILSID + " INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
					CouponDetailsModel.COUPONID + " TEXT"+", "+
					CouponDetailsModel.USERID + " TEXT" +", "+
					CouponDetailsModel.PRODUCTSNAME + " TEXT"+", "+
					CouponDetailsModel.DATEAVAILCOUPON + " TEXT"+", "+
					CouponDetailsModel.TRANSACTIONNO + " TEXT"+
					"  ) ";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region coupon checker
		else if(table == CouponCheckerModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING COUPON CHECKER TABLE");
			// A reduced coupon column set with no image, dates, active flag or status. CheckCoupon
			// reports whether this table holds any rows at all.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CouponCheckerModel.COUPONID + " TEXT"+", "+
					CouponCheckerModel.PRODUCTSID + " TEXT"+", "+
					CouponCheckerModel.PRODUCTCATID + " TEXT" +", "+
					CouponCheckerModel.POSCODE + " TEXT"+", "+
					CouponCheckerModel.PRODUCTSNAME + " TEXT"+", "+
					CouponCheckerModel.COUPONDESC + " TEXT"+", "+
					CouponCheckerModel.PRICE + " TEXT"+", "+
					CouponCheckerModel.MINIMUMAMOUNT + " TEXT"+
					"  ) ";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region coupon user
		else if(table == CouponUserModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING COUPON USER TABLE");
			// Same fourteen columns as the coupon table. CheckCouponUser tests it for rows, and
			// getCoupons and delCoupons read or empty it by name.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CouponUserModel.COUPONID + " TEXT"+", "+
					CouponUserModel.PRODUCTSID + " TEXT" +", "+
					CouponUserModel.PRODUCTCATID + " TEXT"+", "+
					CouponUserModel.POSCODE + " TEXT"+", "+
					CouponUserModel.PRODUCTSNAME + " TEXT"+", "+
					CouponUserModel.COUPONDESC + " TEXT"+", "+
					CouponUserModel.PRODUCTSIMAGE + " TEXT"+", "+
					CouponUserModel.MINIMUMAMOUNT + " TEXT"+", "+
					CouponUserModel.PRICE + " TEXT"+", "+
					CouponUserModel.STARTDATE + " TEXT"+", "+
					CouponUserModel.ENDDATE + " TEXT"+", "+
					CouponUserModel.ISACTIVE + " TEXT"+", "+
					CouponUserModel.LASTUPDATED + " TEXT"+", "+
					CouponUserModel.STATUS + " TEXT"+
					"  ) ";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region store top 10
		else if(table == Top10Model.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING STORE TOP 10 TABLE");
			// Fifteen TEXT columns, the same set as the store-location table below. The seven DAY
			// columns are separate fields, and LOCX and LOCY are kept as text rather than numbers.
			String dropTableSQL =
					"CREATE TABLE "+ table + " ( " +
					Top10Model.STOREID + " TEXT"+", "+
					Top10Model.STORENAME + " TEXT"+", "+
					Top10Model.CONTACTNO + " TEXT"+", "+
					Top10Model.ADDRESS + " TEXT"+", "+
					Top10Model.CATEGORY + " TEXT"+", "+
					Top10Model.DAY1 + " TEXT"+", "+
					Top10Model.DAY2 + " TEXT"+", "+
					Top10Model.DAY3 + " TEXT"+", "+
					Top10Model.DAY4 + " TEXT"+", "+
					Top10Model.DAY5 + " TEXT"+", "+
					Top10Model.DAY6 + " TEXT"+", "+
					Top10Model.DAY7 + " TEXT"+", "+
					Top10Model.LOCX + " TEXT"+", "+
					Top10Model.LOCY + " TEXT"+", "+
					Top10Model.STATUS + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region topping
		else if(table == ToppingsModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING TOPPINGS TABLE");
			// The last column is named PRIZE and receives the model's price on insert. getToppings
			// looks rows up by name together with SIZE, so one topping name can have a separate
			// row for each size.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ToppingsModel.TOPPINGSID + " TEXT"+", "+
					ToppingsModel.TOPPINGSNAME + " TEXT"+", "+
					ToppingsModel.TOPPINGSDESC + " TEXT" +", "+
					ToppingsModel.TOPPINGSIMG + " TEXT"+", "+
					ToppingsModel.TOPPINGSIMG2 + " TEXT"+", "+
					ToppingsModel.TOPPINGSPOS + " TEXT"+", "+
					ToppingsModel.SIZE + " TEXT"+", "+
					ToppingsModel.PRIZE + " TEXT"+" )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region product type
		else if(table == ProductTypeModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING PRODUCTS TABLE");
			// Backs the category listings. getProductsByCatID, getProductsByCatIDPasta,
			// getProductsHalfHalf and getProductTypeByID read this table, while the size-and-crust
			// lookups read the product table. GROUPPIZZAID is INTEGER here too.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ProductTypeModel.PRODUCTTYPEID + " TEXT"+", "+
					ProductTypeModel.PRODUCTSID + " TEXT"+", "+
					ProductTypeModel.PRODUCTSCATID + " TEXT" +", "+
					ProductTypeModel.DESCRIPTION + " TEXT" +", "+
					ProductTypeModel.POSCODE + " TEXT"+", "+
					ProductTypeModel.PRICE + " TEXT"+", "+
					ProductTypeModel.PRODNAME + " TEXT"+", "+
					ProductTypeModel.SC_PRICE + " TEXT"+", "+
					ProductTypeModel.GROUPPIZZAID + " INTEGER"+", "+
					ProductTypeModel.SC_POSCODE +" TEXT"+","+
					ProductTypeModel.IMGPATH + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region store location
		else if(table == StoreLocationModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING STORELOCATION TABLE");
			// Store rows read by getLocations, getLocationByLongLat and getAllAddress, and tested
			// by checkIfLocationExist through STOREID. No key is declared, so duplicate store ids
			// can coexist.
			String dropTableSQL =
					"CREATE TABLE "+ table + " ( " +
					StoreLocationModel.STOREID + " TEXT"+", "+
					StoreLocationModel.STORENAME + " TEXT"+", "+
					StoreLocationModel.CONTACTNO + " TEXT"+", "+
					StoreLocationModel.ADDRESS + " TEXT"+", "+
					StoreLocationModel.CATEGORY + " TEXT"+", "+
					StoreLocationModel.DAY1 + " TEXT"+", "+
					StoreLocationModel.DAY2 + " TEXT"+", "+
					StoreLocationModel.DAY3 + " TEXT"+", "+
					StoreLocationModel.DAY4 + " TEXT"+", "+
					StoreLocationModel.DAY5 + " TEXT"+", "+
					StoreLocationModel.DAY6 + " TEXT"+", "+
					StoreLocationModel.DAY7 + " TEXT"+", "+
					StoreLocationModel.LOCX + " TEXT"+", "+
					StoreLocationModel.LOCY + " TEXT"+", "+
					StoreLocationModel.STATUS + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region user
		else if(table == UserModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING USER TABLE");
			// isUserLoggedIn and getLoggedInUser filter on the Status column with the value 1.
			// USERADDRESSES is a single TEXT column, kept apart from the separate address table.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					UserModel.USERID + " TEXT"+", "+
					UserModel.EMAILADDRESS + " TEXT"+", "+
					UserModel.PASSWORD + " TEXT"+", "+
					UserModel.FIRSTNAME + " TEXT"+", "+
					UserModel.LASTNAME + " TEXT"+", "+
					UserModel.CONTACTNO + " TEXT"+", "+
					UserModel.SUPERCARDNO + " TEXT"+", "+
					UserModel.BIRTHDATE + " TEXT"+", "+
					UserModel.GENDER + " TEXT"+", "+
					UserModel.STATUS + " TEXT"+", "+
					UserModel.FBID + " TEXT"+", "+
					UserModel.GID + " TEXT"+", "+
					UserModel.USERADDRESSES + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region address
		else if(table == AddressModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING ADDRESS TABLE");
			// ISFRIEND separates the user's own addresses from friends' addresses. The readers
			// below treat ISFRIEND = 1 as a friend's address and everything else, NULL included,
			// as the user's own. Because the column is TEXT, a stored '1' matches the number 1.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					AddressModel.ID + " TEXT"+", "+
					AddressModel.TYPE + " TEXT"+", "+
					AddressModel.ADDRESS + " TEXT"+", "+
					AddressModel.CONTACTNO + " TEXT"+", "+
					AddressModel.ISFRIEND + " TEXT"+", "+
					AddressModel.CITY + " TEXT"+", "+
					AddressModel.EMAIL + " TEXT"+", "+
					AddressModel.USERID + " TEXT" +
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region order
		else if(table == OrderModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING ORDER TABLE");
			// ORDERID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids and
			// never reuses one. insertToTable leaves it out, and getLastOrderId reads the highest.
			// The id column name sits in single quotes, which SQLite accepts as an identifier in
			// this position.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( '" +
					OrderModel.ORDERID+"' INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
					OrderModel.PRODUCTSID + " TEXT"+", "+
					OrderModel.USERID + " TEXT"+", "+
					OrderModel.PRODUCTTYPEID + " TEXT"+", "+
					OrderModel.PRODUCTSCATID + " TEXT"+", "+
					OrderModel.DESCRIPTION + " TEXT"+", "+
					OrderModel.PRICE + " TEXT"+", "+
					OrderModel.PRODNAME + " TEXT"+", "+
					OrderModel.IMGPATH + " TEXT"+", "+
					OrderModel.SIZE + " TEXT"+", "+
					OrderModel.CRUST + " TEXT"+", "+
					OrderModel.POSCODE + " TEXT"+", "+
					OrderModel.PRODUCTSIZE + " TEXT"+", "+
					OrderModel.TOPPINGS + " TEXT"+", "+
					OrderModel.ORDERSLIST + " TEXT"+", "+
					OrderModel.FREEDRINK + " TEXT"+", "+
					OrderModel.FREEPIZZA + " TEXT"+", "+
					OrderModel.FREEDRINKCOUNT + " TEXT"+", "+
					OrderModel.FREEPIZZACOUNT + " TEXT"+", "+
					OrderModel.QUANTITY + " TEXT"+", "+
					OrderModel.TOTALPRIZE + " TEXT"+", "+
					OrderModel.FIRSTTOPPINGS + " TEXT"+", "+
					OrderModel.SECONDTOPPINGS + " TEXT"+", "+
					OrderModel.HALFFIRST + " TEXT"+", "+
					OrderModel.HALFSECOND + " TEXT"+", "+
					OrderModel.ISCOMPOSITION + " TEXT"+", "+
					OrderModel.PIZZAPOS + " TEXT"+", "+
					OrderModel.ISPROMOITEM + " TEXT"+", "+
					OrderModel.STORELIST + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region payment
		else if(table == PaymentModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING PAYMENT TABLE");
			// PAYMENTID is assigned by SQLite in the same way as ORDERID, since the insert branch
			// for payments never puts it. Every other column is text.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( '" +
					PaymentModel.PAYMENTID+"' INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
					PaymentModel.USERID + " TEXT"+", "+
					PaymentModel.TOTALPRICE + " TEXT"+", "+
					PaymentModel.DELIVERYTYPE + " TEXT"+", "+
					PaymentModel.DATETIME + " TEXT"+", "+
					PaymentModel.PAYMENTMETHOD + " TEXT"+", "+
					PaymentModel.CHANGEFOR + " TEXT"+", "+
					PaymentModel.SPECIALINSTRUCTION + " TEXT"+", "+
					PaymentModel.DELIVERYCONTACTNO + " TEXT"+", "+
					PaymentModel.DELIVERYADDRESS + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region history
		else if(table == HistoryModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING HISTORY TABLE");
			// Three text columns and no key. checkIfHistoryExist lets a caller test a transaction
			// number before inserting, since a second insert would otherwise add a duplicate row.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					HistoryModel.TRANSACTIONNO+" TEXT"+", "+
					HistoryModel.EMAILADDRESS + " TEXT"+", "+
					HistoryModel.DATE + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region history details
		else if(table == HistoryDetailsModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING HISTORY DETAIL TABLE");
			// DETAILSID is assigned by SQLite. Rows are grouped by TRANSACTIONNO, the column
			// getHistoryDetails filters on to list one transaction's lines.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( '" +
					HistoryDetailsModel.DETAILSID+"' INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
					HistoryDetailsModel.TRANSACTIONNO + " TEXT"+", "+
					HistoryDetailsModel.PRODUCT + " TEXT"+", "+
					HistoryDetailsModel.PRICE + " TEXT"+", "+
					HistoryDetailsModel.PRODUCTINSTRUCTION + " TEXT"+", "+
					HistoryDetailsModel.QUANTITY + " TEXT"+", "+
					HistoryDetailsModel.POSCODE + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region get a card
		else if(table == GetACardModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING GET A CARD TABLE");
			// Six text columns with no key. Rows are written by insertToTable and read by no
			// method of this class.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					GetACardModel.GETACARDUSERID + " TEXT"+", "+
					GetACardModel.EMAILADDRESS + " TEXT"+", "+
					GetACardModel.FIRSTNAME + " TEXT"+", "+
					GetACardModel.LASTNAME + " TEXT"+", "+
					GetACardModel.CONTACTNO + " TEXT"+", "+
					GetACardModel.BIRTHDATE + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region product categories
		else if(table == ProductCategoriesModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING GET A CARD TABLE");
			// ORDERID is INTEGER, so getProdCat sorts categories numerically, with 2 before 10.
			// ISACTIVE is text, and getProdCat keeps only rows where it is exactly 'true'.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ProductCategoriesModel.ID + " TEXT"+", "+
					ProductCategoriesModel.DESCRIPTION + " TEXT"+", "+
					ProductCategoriesModel.ISACTIVE + " TEXT"+", "+
					ProductCategoriesModel.LASTUPDATED + " TEXT"+", "+
					ProductCategoriesModel.ORDERID + " INTEGER"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region city
		else if(table == CityModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING CITY TABLE");
			// Two text columns. getAllCities returns every CITYNAME in table order.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CityModel.CITYID + " TEXT"+", "+
					CityModel.CITYNAME + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region banners
		else if(table == BannersModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING BANNERS TABLE");
			// ORDERID is INTEGER, so getAllBanners sorts banners numerically by it. ID is INTEGER
			// as well but carries no key.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					BannersModel.ID + " INTEGER"+", "+
					BannersModel.ORDERID + " INTEGER"+", "+
					BannersModel.FILENAME + " TEXT"+", "+
					BannersModel.DATEUPLOADED + " TEXT"+", "+
					BannersModel.HASCART + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region FAVORITES
		else if(table == FavoritesModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING ORDER TABLE");
			// FAVE_NAME is the primary key, so two favorites cannot share a name. FAVE_ID is a
			// plain INTEGER that links a favorite to its rows in the favorite-order table and is
			// what delFaveById deletes by.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( '" +
					FavoritesModel.FAVE_ID+"'  INTEGER"+", "+
					FavoritesModel.EMAILADDRESS+ " TEXT"+", "+
					FavoritesModel.FAVE_NAME + " TEXT"+" PRIMARY KEY "+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region FAVORITES ORDER
		else if(table == FavoriteOrderModel.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING ORDER TABLE");
			// No key. Each row belongs to a favorite through FAVE_ID. getFavoritesByEmail reads
			// rows back by it, and delFaveById removes them by it.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( '" +
					FavoriteOrderModel.FAVE_ID+"' INTEGER"+", "+
					FavoriteOrderModel.PRODUCTS_ID + " TEXT"+", "+
					FavoriteOrderModel.QUANTITY + " TEXT"+", "+
					FavoriteOrderModel.TOPPINGS + " TEXT"+", "+
					FavoriteOrderModel.SIZE + " TEXT"+", "+
					FavoriteOrderModel.DRINKS + " TEXT"+", "+
					FavoriteOrderModel.FREEPRODUCST + " TEXT"+", "+
					FavoriteOrderModel.CRUST + " TEXT"+", "+
					FavoriteOrderModel.ISSUPERCARD + " TEXT"+", "+
					FavoriteOrderModel.OTHERHALFTOPPINGS + " TEXT"+", "+
					FavoriteOrderModel.OTHERHALFID + " TEXT"+", "+
					FavoriteOrderModel.FREEPRODUCTCOUNT + " TEXT"+", "+
					FavoriteOrderModel.HALFANDHALFTYPEID + " TEXT" +", "+
					FavoriteOrderModel.TOTALPRICE + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region Product V2
		else if(table == ProductModelV2.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING PRODUCTSV2 TABLE");
			// ID and PRODUCTSID are INTEGER. getCompositionGroup finds PRODUCTSID through
			// PRODUCTCODE, and the composition joins below match PRODUCTSID against
			// ProductComposition's text reference id.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ProductModelV2.ID + " INTEGER"+", "+
					ProductModelV2.PRODUCTSID + " INTEGER"+", "+
					ProductModelV2.PRODUCTCODE + " TEXT"+", "+
					ProductModelV2.PRODUCTAXCODE + " TEXT"+", "+
					ProductModelV2.PRODNAME + " TEXT"+", "+
					ProductModelV2.DESCRIPTION + " TEXT"+", "+
					ProductModelV2.PRODUCTSCATID + " TEXT"+", "+
					ProductModelV2.IMGPATH + " TEXT"+", "+
					ProductModelV2.PRODUCTTYPEID + " TEXT"+", "+
					ProductModelV2.DATESTART + " TEXT"+", "+
					ProductModelV2.DATEEND + " TEXT"+", "+
					ProductModelV2.HASEXPIRATION + " TEXT"+", "+
					ProductModelV2.STATUS + " TEXT"+", "+
					ProductModelV2.TIMESTART + " TEXT"+", "+
					ProductModelV2.TIMEEND + " TEXT"+", "+
					ProductModelV2.ISPIZZANATIC + " TEXT"+", "+
					ProductModelV2.PRICE + " TEXT"+", "+
					ProductModelV2.FLAVOR + " TEXT"+", "+
					ProductModelV2.SIZE + " TEXT" +", " +
					ProductModelV2.CRUST + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region compositionGroup
		else if(table == CompositionGroup.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING COMPOSITIONGROUP TABLE");
			// CGSORTINGID is TEXT, so getCompositionGroup's ordering by it is textual. For
			// example, '10' sorts before '2'.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					CompositionGroup.ID + " INTEGER"+", "+
					CompositionGroup.CGPRODUCTID + " INTEGER"+", "+
					CompositionGroup.CGNAME + " TEXT"+", "+
					CompositionGroup.CGMAXIMUMQTY + " TEXT"+", "+
					CompositionGroup.CGSORTINGID + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		//region composition
		else if(table == ProductComposition.TABLE){
			Log.i(this.getClass().getSimpleName(), "CREATING PRODUCTCOMPOSITION TABLE");
			// PCCGID is matched against the group id passed to getCompositionByGroupId and
			// getPizzaDetails. PCPRODUCTREFID is TEXT and is joined to the INTEGER PRODUCTSID of
			// the V2 table. In that comparison SQLite converts the text to a number, so '42'
			// matches 42.
			String dropTableSQL =
					"CREATE TABLE "+ table +" ( " +
					ProductComposition.ID + " INTEGER"+", "+
					ProductComposition.PCCGID + " INTEGER"+", "+
					ProductComposition.PCPRODUCTID + " TEXT"+", "+
					ProductComposition.PCPRODUCTREFID + " TEXT"+", "+
					ProductComposition.PCPRODUCTOPTION + " TEXT" +", "+
					ProductComposition.PCDEFAULTQTY + " TEXT" +", "+
					ProductComposition.PCSORTINGID + " TEXT"+
					"  )";
			SQLDB.execSQL(dropTableSQL);
		}
		//endregion
		
		closedatabase();
	}
	
	/**
	 * Empties seven catalogue tables in a fixed order and keeps their layouts. All seven
	 * statements share one try block whose catch does nothing, so the first failure, such as a
	 * table never created, silently skips the rest. For example, if the category table is missing,
	 * product type, product and toppings are emptied, but store location, city and banners keep
	 * their rows.
	 */
	public void deleteTable()
	{
		try
		{
			SQLiteDatabase database = this.getWritableDatabase(); 
			database.execSQL("DELETE FROM " + ProductTypeModel.TABLE);
			database.execSQL("DELETE FROM " + ProductModel.TABLE);
			database.execSQL("DELETE FROM " + ToppingsModel.TABLE);
			database.execSQL("DELETE FROM " + ProductCategoriesModel.TABLE);
			database.execSQL("DELETE FROM " + StoreLocationModel.TABLE);
			database.execSQL("DELETE FROM " + CityModel.TABLE);
			database.execSQL("DELETE FROM " + BannersModel.TABLE);
		}
		catch(Exception e)
		{

		}
		
	}
	
	/**
	 * Opens a writable database directly instead of going through SQLDB. Unlike deleteTable,
	 * nothing here catches errors, so a missing table makes execSQL throw to the caller.
	 */
	public void deleteBanners()
	{
		SQLiteDatabase database = this.getWritableDatabase(); 
		database.execSQL("DELETE FROM " + BannersModel.TABLE);
	}
	
	/**
	 * Same effect as delProduct further down, but no row count is returned, the shared SQLDB field
	 * is not used, and the database is not closed afterwards.
	 */
	public void deleteProducts()
	{
		SQLiteDatabase database = this.getWritableDatabase(); 
		database.execSQL("DELETE FROM " + ProductModel.TABLE);
	}
	
	/**
	 * Empties the category table through its own writable handle. An error reaches the caller.
	 */
	public void deleteProductCategory()
	{
		SQLiteDatabase database = this.getWritableDatabase(); 
		database.execSQL("DELETE FROM " + ProductCategoriesModel.TABLE);
	}
	
	/**
	 * Empties the toppings table. Like the other delete* methods it returns nothing, whereas
	 * delProductToppings reports whether any rows went.
	 */
	public void deleteProductToppings()
	{
		SQLiteDatabase database = this.getWritableDatabase(); 
		database.execSQL("DELETE FROM " + ToppingsModel.TABLE);
	}
	
	/**
	 * Appends every element of listData to the named table. Each element is cast to that table's
	 * model class, so a list of the wrong type throws ClassCastException on its first element. The
	 * table is chosen by reference comparison, as in createTable, and an unmatched name inserts
	 * nothing. SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so a
	 * rejected row is skipped without notice. The method finishes with the helper's own close(),
	 * which closes the open database.
	 */
	public void insertToTable(String table, List<?> listData)
	{
		openDatabase();
		
		// One ContentValues object serves every row of a branch. This works because each loop puts
		// the same keys on every pass, so each value is overwritten before the next insert.
		ContentValues values = new ContentValues();
		
		//region product
		if(table == ProductModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING PRODUCT PRODNAME: " + ((ProductModel) object).getProdName() );
				values.put( ProductModel.PRODUCTSID, ((ProductModel) object).getProductsID() );
				values.put( ProductModel.PRODUCTTYPEID , ((ProductModel) object).getProductTypeID() );
				values.put( ProductModel.PRODUCTSCATID , ((ProductModel) object).getProductsCatId() );
				values.put( ProductModel.DESCRIPTION, ((ProductModel) object).getDescription() );
				values.put( ProductModel.PRICE, ((ProductModel) object).getPrice() );
				values.put( ProductModel.PRODNAME, ((ProductModel) object).getProdName() );
				values.put( ProductModel.IMGPATH, ((ProductModel) object).getImgPath() );
				values.put( ProductModel.SIZE, ((ProductModel) object).getSize() );
				values.put( ProductModel.CRUST, ((ProductModel) object).getCrust() );
				values.put( ProductModel.POSCODE, ((ProductModel) object).getPOSCode() );
				values.put( ProductModel.PRODUCTSIZE, ((ProductModel) object).getProductSize() );
				values.put( ProductModel.TOPPINGS, ((ProductModel) object).getToppings() );
				values.put( ProductModel.ORDERSLIST, ((ProductModel) object).getOrdersList() );
				values.put( ProductModel.STORELIST, ((ProductModel) object).getStoresList() );
				// Goes into the INTEGER column. SQLite stores a value that looks numeric as a
				// number there and anything else as given.
				values.put( ProductModel.GROUPPIZZAID, ((ProductModel) object).getGroupPizzaId() );
				values.put( ProductModel.SC_PRICE, ((ProductModel) object).getSC_Price() );
				values.put( ProductModel.SC_POSCODE, ((ProductModel) object).getSC_POSCode() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region coupon
		else if(table == CouponModel.TABLE){
			for(Object object : listData){
					Log.i(TAG, "INSERTING COUPON: " + ((CouponModel) object).getProductsName() );
					values.put( CouponModel.COUPONID , ((CouponModel) object).getCouponID() );
					values.put( CouponModel.PRODUCTSID , ((CouponModel) object).getProductsID() );
					values.put( CouponModel.PRODUCTCATID , ((CouponModel) object).getProductCatID() );
					values.put( CouponModel.POSCODE , ((CouponModel) object).getPOSCode() );
					values.put( CouponModel.PRODUCTSNAME , ((CouponModel) object).getProductsName() );
					values.put( CouponModel.COUPONDESC , ((CouponModel) object).getCouponDesc() );
					values.put( CouponModel.PRODUCTSIMAGE , ((CouponModel) object).getProductsImage() );
					values.put( CouponModel.MINIMUMAMOUNT , ((CouponModel) object).getMinimumAmount() );
					values.put( CouponModel.PRICE , ((CouponModel) object).getPrice() );
					values.put( CouponModel.STARTDATE , ((CouponModel) object).getStartDate() );
					values.put( CouponModel.ENDDATE , ((CouponModel) object).getEndDate() );
					values.put( CouponModel.ISACTIVE , ((CouponModel) object).getisActive() );
					values.put( CouponModel.LASTUPDATED , ((CouponModel) object).getLastUpdated() );
					values.put( CouponModel.STATUS , ((CouponModel) object).getStatus() );
					SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region coupon details
		else if(table == CouponDetailsModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING COUPON DETAILS: " + ((CouponDetailsModel) object).getProductsName() );
				// The model's own id is written into the AUTOINCREMENT column. SQLite keeps a
				// supplied non-null value and assigns the next id only when it is null.
				values.put( CouponDetailsModel.COUPONDETAILSID , ((CouponDetailsModel) object).getCouponDetailsID() );
				values.put( CouponDetailsModel.COUPONID , ((CouponDetailsModel) object).getCouponID() );
				values.put( CouponDetailsModel.USERID , ((CouponDetailsModel) object).getUserID() );
				values.put( CouponDetailsModel.PRODUCTSNAME , ((CouponDetailsModel) object).getProductsName() );
				values.put( CouponDetailsModel.DATEAVAILCOUPON , ((CouponDetailsModel) object).getDateAvailCoupon() );
				values.put( CouponDetailsModel.TRANSACTIONNO , ((CouponDetailsModel) object).getTransactionNo() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region coupon checker
		else if(table == CouponCheckerModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING COUPON CHECKER: " + ((CouponCheckerModel) object).getProductsName() );
				values.put( CouponCheckerModel.COUPONID , ((CouponCheckerModel) object).getCouponID() );
				values.put( CouponCheckerModel.PRODUCTSID , ((CouponCheckerModel) object).getProductsID() );
				values.put( CouponCheckerModel.PRODUCTCATID , ((CouponCheckerModel) object).getProductCatId() );
				values.put( CouponCheckerModel.POSCODE , ((CouponCheckerModel) object).getPOSCode() );
				values.put( CouponCheckerModel.PRODUCTSNAME , ((CouponCheckerModel) object).getProductsName() );
				values.put( CouponCheckerModel.COUPONDESC , ((CouponCheckerModel) object).getCouponDesc() );
				values.put( CouponCheckerModel.PRICE , ((CouponCheckerModel) object).getPrice() );
				values.put( CouponCheckerModel.MINIMUMAMOUNT , ((CouponCheckerModel) object).getMinimumAmount() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region coupon user
		else if(table == CouponUserModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING COUPON USER: " + ((CouponUserModel) object).getProductsName() );
				values.put( CouponUserModel.COUPONID , ((CouponUserModel) object).getCouponID() );
				values.put( CouponUserModel.PRODUCTSID , ((CouponUserModel) object).getProductsID() );
				values.put( CouponUserModel.PRODUCTCATID , ((CouponUserModel) object).getProductCatID() );
				values.put( CouponUserModel.POSCODE , ((CouponUserModel) object).getPOSCode() );
				values.put( CouponUserModel.PRODUCTSNAME , ((CouponUserModel) object).getProductsName() );
				values.put( CouponUserModel.COUPONDESC , ((CouponUserModel) object).getCouponDesc() );
				values.put( CouponUserModel.PRODUCTSIMAGE , ((CouponUserModel) object).getProductsImage() );
				values.put( CouponUserModel.MINIMUMAMOUNT , ((CouponUserModel) object).getMinimumAmount() );
				values.put( CouponUserModel.PRICE , ((CouponUserModel) object).getPrice() );
				values.put( CouponUserModel.STARTDATE , ((CouponUserModel) object).getStartDate() );
				values.put( CouponUserModel.ENDDATE , ((CouponUserModel) object).getEndDate() );
				values.put( CouponUserModel.ISACTIVE , ((CouponUserModel) object).getisActive() );
				values.put( CouponUserModel.LASTUPDATED , ((CouponUserModel) object).getLastUpdated() );
				values.put( CouponUserModel.STATUS , ((CouponUserModel) object).getStatus() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region topping
		else if(table == ToppingsModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING TOPPINGS TOPPINGSNAME: " + ((ToppingsModel) object).getToppingsName() );
				values.put( ToppingsModel.TOPPINGSID , ((ToppingsModel) object).getToppingsID() );
				values.put( ToppingsModel.TOPPINGSNAME , ((ToppingsModel) object).getToppingsName() );
				values.put( ToppingsModel.TOPPINGSDESC , ((ToppingsModel) object).getToppingsDesc() );
				values.put( ToppingsModel.TOPPINGSIMG , ((ToppingsModel) object).getToppingsImg() );
				values.put( ToppingsModel.TOPPINGSIMG2 , ((ToppingsModel) object).getToppingsImg2() );
				values.put( ToppingsModel.TOPPINGSPOS , ((ToppingsModel) object).getToppingsPOS() );
				values.put( ToppingsModel.SIZE , ((ToppingsModel) object).getSize() );
				// The price is written under PRIZE, the column name the toppings table and
				// getToppings use.
				values.put( ToppingsModel.PRIZE , ((ToppingsModel) object).getPrice() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region producttype
		else if(table == ProductTypeModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING PRODUCTTYPE PRODTYPEID: " + ((ProductTypeModel) object).getProdName() );
				values.put( ProductTypeModel.PRODUCTTYPEID, ((ProductTypeModel) object).getProductTypeID() );
				values.put( ProductTypeModel.PRODUCTSID, ((ProductTypeModel) object).getProductsID() );
				values.put( ProductTypeModel.PRODUCTSCATID, ((ProductTypeModel) object).getProductsCatId() );
				values.put( ProductTypeModel.DESCRIPTION, ((ProductTypeModel) object).getDescription() );
				values.put( ProductTypeModel.POSCODE, ((ProductTypeModel) object).getPOSCode() );
				values.put( ProductTypeModel.PRICE, ((ProductTypeModel) object).getPrice() );
				values.put( ProductTypeModel.PRODNAME, ((ProductTypeModel) object).getProdName() );
				values.put( ProductTypeModel.IMGPATH, ((ProductTypeModel) object).getImgPath() );
				values.put( ProductTypeModel.GROUPPIZZAID, ((ProductTypeModel) object).getGroupPizzaId() );
				values.put( ProductTypeModel.SC_PRICE, ((ProductTypeModel) object).getSC_Price() );
				values.put( ProductTypeModel.SC_POSCODE, ((ProductTypeModel) object).getSC_Poscode() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region storelocation
		else if(table == StoreLocationModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING STORELOCATION STORENAME: " + ((StoreLocationModel) object).getStorename() );
				values.put( StoreLocationModel.STOREID , ((StoreLocationModel) object).getStoreID() );
				values.put( StoreLocationModel.STORENAME, ((StoreLocationModel) object).getStorename() );
				values.put( StoreLocationModel.CONTACTNO, ((StoreLocationModel) object).getContactno() );
				values.put( StoreLocationModel.ADDRESS, ((StoreLocationModel) object).getAddress() );
				values.put( StoreLocationModel.CATEGORY, ((StoreLocationModel) object).getCategory() );
				values.put( StoreLocationModel.DAY1, ((StoreLocationModel) object).getDay1() );
				values.put( StoreLocationModel.DAY2, ((StoreLocationModel) object).getDay2() );
				values.put( StoreLocationModel.DAY3, ((StoreLocationModel) object).getDay3() );
				values.put( StoreLocationModel.DAY4, ((StoreLocationModel) object).getDay4() );
				values.put( StoreLocationModel.DAY5, ((StoreLocationModel) object).getDay5() );
				values.put( StoreLocationModel.DAY6, ((StoreLocationModel) object).getDay6() );
				values.put( StoreLocationModel.DAY7, ((StoreLocationModel) object).getDay7() );
				values.put( StoreLocationModel.LOCX, ((StoreLocationModel) object).getLocX() );
				values.put( StoreLocationModel.LOCY, ((StoreLocationModel) object).getLocY() );
				values.put( StoreLocationModel.STATUS, ((StoreLocationModel) object).getStatus() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region user
		else if(table == UserModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING USER EMAIL: " + ((UserModel) object).getEmailAddress() );
				values.put( UserModel.USERID , ((UserModel) object).getUserId() );
				values.put( UserModel.EMAILADDRESS, ((UserModel) object).getEmailAddress() );
				values.put( UserModel.PASSWORD, ((UserModel) object).getPassword() );
				values.put( UserModel.FIRSTNAME, ((UserModel) object).getFirstName() );
				values.put( UserModel.LASTNAME, ((UserModel) object).getLastName() );
				values.put( UserModel.CONTACTNO, ((UserModel) object).getContactNo() );
				values.put( UserModel.SUPERCARDNO, ((UserModel) object).getSuperCardNo() );
				values.put( UserModel.BIRTHDATE, ((UserModel) object).getBirthdate() );
				values.put( UserModel.GENDER, ((UserModel) object).getGender() );
				values.put( UserModel.STATUS, ((UserModel) object).getStatus() );
				values.put( UserModel.FBID, ((UserModel) object).getFbId() );
				values.put( UserModel.GID, ((UserModel) object).getGId() );
				values.put( UserModel.USERADDRESSES, ((UserModel) object).getUserAddresses() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region address
		else if(table == AddressModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING ADDRESS : " + ((AddressModel) object).getAddress() );
				values.put( AddressModel.ID, ((AddressModel) object).getId() );
				values.put( AddressModel.TYPE, ((AddressModel) object).getType() );
				values.put( AddressModel.ADDRESS, ((AddressModel) object).getAddress() );
				values.put( AddressModel.USERID, ((AddressModel) object).getUserID() );
				values.put( AddressModel.CONTACTNO, ((AddressModel) object).getContactNo() );
				values.put( AddressModel.ISFRIEND, ((AddressModel) object).getIsFriend() );
				values.put( AddressModel.CITY, ((AddressModel) object).getCity() );
				values.put( AddressModel.EMAIL, ((AddressModel) object).getEmail() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region order
		else if(table == OrderModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING ORDER PRODNAME: " + ((OrderModel) object).getIspromoitem() );
				// ORDERID is not put, so SQLite assigns the next id. getLastOrderId can read the
				// new row's id right after this insert.
				values.put( OrderModel.PRODUCTSID, ((OrderModel) object).getProductsID() );
				values.put( OrderModel.USERID, ((OrderModel) object).getUserId() );
				values.put( OrderModel.PRODUCTTYPEID, ((OrderModel) object).getProductTypeID() );
				values.put( OrderModel.PRODUCTSCATID, ((OrderModel) object).getProductsCatId() );
				values.put( OrderModel.DESCRIPTION, ((OrderModel) object).getDescription() );
				values.put( OrderModel.PRICE, ((OrderModel) object).getPrice() );
				values.put( OrderModel.PRODNAME, ((OrderModel) object).getProdName() );
				values.put( OrderModel.IMGPATH, ((OrderModel) object).getImgPath() );
				values.put( OrderModel.SIZE, ((OrderModel) object).getSize() );
				values.put( OrderModel.CRUST, ((OrderModel) object).getCrust() );
				values.put( OrderModel.POSCODE, ((OrderModel) object).getPOSCode() );
				values.put( OrderModel.PRODUCTSIZE, ((OrderModel) object).getProductSize() );
				values.put( OrderModel.TOPPINGS, ((OrderModel) object).getToppings() );
				values.put( OrderModel.ORDERSLIST, ((OrderModel) object).getOrdersList() );
				values.put( OrderModel.STORELIST, ((OrderModel) object).getStoresList() );
				values.put( OrderModel.QUANTITY, ((OrderModel) object).getQuantity() );
				values.put( OrderModel.TOTALPRIZE, ((OrderModel) object).getTotalprize() );
				values.put( OrderModel.FREEDRINK, ((OrderModel) object).getFreedrink() );
				values.put( OrderModel.FREEPIZZA, ((OrderModel) object).getFreepizza() );
				values.put( OrderModel.FREEDRINK, ((OrderModel) object).getFreedrink() );
				values.put( OrderModel.FREEPIZZA, ((OrderModel) object).getFreepizza() );
				values.put( OrderModel.FREEDRINKCOUNT, ((OrderModel) object).getFreedrinkcount() );
				values.put( OrderModel.FREEPIZZACOUNT, ((OrderModel) object).getFreepizzacount() );
				values.put( OrderModel.HALFFIRST, ((OrderModel) object).getHalffirst() );
				values.put( OrderModel.HALFSECOND, ((OrderModel) object).getHalfsecond() );
				values.put( OrderModel.FIRSTTOPPINGS, ((OrderModel) object).getFirsttoppings() );
				values.put( OrderModel.SECONDTOPPINGS, ((OrderModel) object).getSecondtoppings() );
				// Rows whose ISCOMPOSITION stays null count as top-level lines for getAllOrder.
				// Rows with a value are read together by getAllOrderItem with that value. An
				// ISPROMOITEM of '1' marks a row for checkIfHasPromo and delPromoItem, and a null
				// one keeps the row in getAllOrderItem and getAllItemOrder.
				values.put( OrderModel.ISCOMPOSITION, ((OrderModel) object).getIscomposition() );
				values.put( OrderModel.PIZZAPOS, ((OrderModel) object).getPizzapos() );
				values.put( OrderModel.ISPROMOITEM, ((OrderModel) object).getIspromoitem() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region payment
		else if(table == PaymentModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING PAYMENT USER ID: " + ((PaymentModel) object).getUserId() );
				// PAYMENTID is left out, so SQLite assigns it. Only the user id and the payment
				// details are written.
				values.put( PaymentModel.USERID, ((PaymentModel) object).getUserId() );
				values.put( PaymentModel.TOTALPRICE, ((PaymentModel) object).getTotalPrice() );
				values.put( PaymentModel.DELIVERYTYPE, ((PaymentModel) object).getDeliveryType() );
				values.put( PaymentModel.DATETIME, ((PaymentModel) object).getDateTime() );
				values.put( PaymentModel.PAYMENTMETHOD, ((PaymentModel) object).getPaymentMethod() );
				values.put( PaymentModel.CHANGEFOR, ((PaymentModel) object).getChangeFor() );
				values.put( PaymentModel.SPECIALINSTRUCTION, ((PaymentModel) object).getSpecialInstruction() );
				values.put( PaymentModel.DELIVERYCONTACTNO, ((PaymentModel) object).getDeliveryContactNo() );
				values.put( PaymentModel.DELIVERYADDRESS, ((PaymentModel) object).getDeliveryAddress() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region history
		else if(table == HistoryModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING HISTORY TRANSSACTION ID : " + ((HistoryModel) object).getTransacationNo() );
				// The transaction number, date and email are the whole row. No check for an
				// existing transaction is made here; callers use checkIfHistoryExist for that.
				values.put( HistoryModel.TRANSACTIONNO, ((HistoryModel) object).getTransacationNo() );
				values.put( HistoryModel.DATE, ((HistoryModel) object).getDate() );
				values.put( HistoryModel.EMAILADDRESS, ((HistoryModel) object).getEmailAddress() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region history detail
		else if(table == HistoryDetailsModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING HISTORYDETAIL PRODUCT : " + ((HistoryDetailsModel) object).getProduct() );
				// DETAILSID is left out and assigned by SQLite. Each detail row is tied to its
				// transaction only through TRANSACTIONNO.
				values.put( HistoryDetailsModel.TRANSACTIONNO, ((HistoryDetailsModel) object).getTransacationNo() );
				values.put( HistoryDetailsModel.PRODUCT, ((HistoryDetailsModel) object).getProduct() );
				values.put( HistoryDetailsModel.PRICE, ((HistoryDetailsModel) object).getPrice() );
				values.put( HistoryDetailsModel.POSCODE, ((HistoryDetailsModel) object).getPOSCode() );
				values.put( HistoryDetailsModel.PRODUCTINSTRUCTION, ((HistoryDetailsModel) object).getProductInstruction() );
				values.put( HistoryDetailsModel.QUANTITY, ((HistoryDetailsModel) object).getQuantity() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region get a card
		else if(table == GetACardModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING GETACARD USERID : " + ((GetACardModel) object).getGetacardUserId() );
				values.put( GetACardModel.GETACARDUSERID, ((GetACardModel) object).getGetacardUserId() );
				values.put( GetACardModel.EMAILADDRESS, ((GetACardModel) object).getEmailAddress() );
				values.put( GetACardModel.FIRSTNAME, ((GetACardModel) object).getFirstName() );
				values.put( GetACardModel.LASTNAME, ((GetACardModel) object).getLastName() );
				values.put( GetACardModel.CONTACTNO, ((GetACardModel) object).getContactNo() );
				values.put( GetACardModel.BIRTHDATE, ((GetACardModel) object).getBirthdate() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region categories
		else if(table == ProductCategoriesModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING PRODUCTCATEGORIES ID : " + ((ProductCategoriesModel) object).getId() );
				values.put( ProductCategoriesModel.ID, ((ProductCategoriesModel) object).getId() );
				values.put( ProductCategoriesModel.DESCRIPTION, ((ProductCategoriesModel) object).getDecription() );
				values.put( ProductCategoriesModel.ISACTIVE, ((ProductCategoriesModel) object).getIsActive() );
				values.put( ProductCategoriesModel.LASTUPDATED, ((ProductCategoriesModel) object).getLastUpdated() );
				values.put( ProductCategoriesModel.ORDERID, ((ProductCategoriesModel) object).getOrderId() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region city
		else if(table == CityModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING CITY NAME : " + ((CityModel) object).getCityName() );
				values.put( CityModel.CITYID, ((CityModel) object).getCityID() );
				values.put( CityModel.CITYNAME, ((CityModel) object).getCityName() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region banners
		else if(table == BannersModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING BANNERS URL : " + ((BannersModel) object).getFileName() );
				values.put( BannersModel.ID, ((BannersModel) object).getId() );
				values.put( BannersModel.ORDERID, ((BannersModel) object).getOrderId() );
				values.put( BannersModel.FILENAME, ((BannersModel) object).getFileName() );
				values.put( BannersModel.DATEUPLOADED, ((BannersModel) object).getDateUploaded() );
				values.put( BannersModel.HASCART, ((BannersModel) object).getHasCart() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region favorites
		else if(table == FavoritesModel.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING FAVORITES NAME: " + ((FavoritesModel) object).getFave_name() );
				values.put( FavoritesModel.FAVE_ID, ((FavoritesModel) object).getFave_id() );
				values.put( FavoritesModel.FAVE_NAME, ((FavoritesModel) object).getFave_name() );
				values.put( FavoritesModel.EMAILADDRESS, ((FavoritesModel) object).getEmailAddress() );
				// Each favorite's orders are written first, into the favorite-order table under
				// the favorite's FAVE_ID, with a fresh ContentValues per order. The favorite's own
				// row follows. If a favorite with the same FAVE_NAME is already stored, the
				// primary key rejects the favorite row, while its order rows have already been
				// inserted.
				for(FavoriteOrderModel order : ((FavoritesModel) object).getFave_orders()){
					ContentValues mvalues = new ContentValues();
					Log.i(TAG, "INSERTING ORDER FAVE id: " + ((FavoritesModel) object).getFave_id() );
					mvalues.put( FavoriteOrderModel.FAVE_ID, ((FavoritesModel) object).getFave_id() );
					mvalues.put( FavoriteOrderModel.PRODUCTS_ID, order.getProductsID() );
					mvalues.put( FavoriteOrderModel.QUANTITY, order.getQuantity() );
					mvalues.put( FavoriteOrderModel.TOPPINGS, order.getToppings() );
					mvalues.put( FavoriteOrderModel.SIZE, order.getSize() );
					mvalues.put( FavoriteOrderModel.CRUST, order.getCrust() );
					mvalues.put( FavoriteOrderModel.DRINKS, order.getDrinks() );
					mvalues.put( FavoriteOrderModel.FREEPRODUCST, order.getFreeProducts() );
					mvalues.put( FavoriteOrderModel.ISSUPERCARD, order.getIsSupercard() );
					mvalues.put( FavoriteOrderModel.OTHERHALFTOPPINGS, order.getOtherHalfToppings() );
					mvalues.put( FavoriteOrderModel.OTHERHALFID, order.getOtherHalfId() );
					mvalues.put( FavoriteOrderModel.FREEPRODUCTCOUNT, order.getFreeProductCount() );
					mvalues.put( FavoriteOrderModel.HALFANDHALFTYPEID, order.getHalfAndHalfTypeId() );
					mvalues.put( FavoriteOrderModel.TOTALPRICE, order.getTotalPrice() );
					SQLDB.insert(FavoriteOrderModel.TABLE, null, mvalues);
				}
				// The parent favorite row is inserted only after all its order rows.
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region productv2
		else if(table == ProductModelV2.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING ProductModelV2 ID : " + ((ProductModelV2) object).getProductCode() );
				values.put( ProductModelV2.PRODUCTSID, ((ProductModelV2) object).getProductId() );
				values.put( ProductModelV2.PRODUCTCODE, ((ProductModelV2) object).getProductCode() );
				values.put( ProductModelV2.PRODUCTAXCODE, ((ProductModelV2) object).getProductAxCode() );
				values.put( ProductModelV2.PRODNAME, ((ProductModelV2) object).getProdName() );
				values.put( ProductModelV2.DESCRIPTION, ((ProductModelV2) object).getDescription() );
				values.put( ProductModelV2.PRODUCTSCATID, ((ProductModelV2) object).getProductsCatId() );
				values.put( ProductModelV2.PRICE, ((ProductModelV2) object).getPrice() );
				values.put( ProductModelV2.IMGPATH, ((ProductModelV2) object).getImgPath() );
				values.put( ProductModelV2.PRODUCTTYPEID, ((ProductModelV2) object).getProductsTypeId() );
				values.put( ProductModelV2.DATESTART, ((ProductModelV2) object).getDateStart() );
				values.put( ProductModelV2.DATEEND, ((ProductModelV2) object).getDateEnd() );
				values.put( ProductModelV2.HASEXPIRATION, ((ProductModelV2) object).getHasExpiration() );
				values.put( ProductModelV2.STATUS, ((ProductModelV2) object).getStatus() );
				values.put( ProductModelV2.TIMESTART, ((ProductModelV2) object).getTimeStart() );
				values.put( ProductModelV2.TIMEEND, ((ProductModelV2) object).getTimeEnd() );
				values.put( ProductModelV2.ISPIZZANATIC, ((ProductModelV2) object).getIsPizzanatic() );
				values.put( ProductModelV2.FLAVOR, ((ProductModelV2) object).getFlavor() );
				values.put( ProductModelV2.SIZE, ((ProductModelV2) object).getSize() );
				values.put( ProductModelV2.CRUST, ((ProductModelV2) object).getCrust() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region compositionGroup
		else if(table == CompositionGroup.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING CompositionGroup ID : " + ((CompositionGroup) object).getProductId() );
				// The group's own id goes into ID. getCompositionGroup returns it, and callers
				// then pass it on as the group id that ProductComposition rows carry in PCCGID.
				values.put( CompositionGroup.ID, ((CompositionGroup) object).getId() );
				values.put( CompositionGroup.CGPRODUCTID, ((CompositionGroup) object).getProductId() );
				values.put( CompositionGroup.CGNAME, ((CompositionGroup) object).getName() );
				values.put( CompositionGroup.CGMAXIMUMQTY, ((CompositionGroup) object).getMaximumQuantity() );
				values.put( CompositionGroup.CGSORTINGID, ((CompositionGroup) object).getSortingId() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		
		//region productcomposition
		else if(table == ProductComposition.TABLE){
			for(Object object : listData){
				Log.i(TAG, "INSERTING ProductComposition ID : " + ((ProductComposition) object).getProductId() );
				// Each composition row keeps its group id in PCCGID and the referenced V2 product
				// id in PCPRODUCTREFID, the two columns the joins below filter and match on.
				values.put( ProductComposition.ID, ((ProductComposition) object).getId() );
				values.put( ProductComposition.PCCGID, ((ProductComposition) object).getCompositionGroupId() );
				values.put( ProductComposition.PCPRODUCTID, ((ProductComposition) object).getProductId() );
				values.put( ProductComposition.PCPRODUCTREFID, ((ProductComposition) object).getProductReferenceId() );
				values.put( ProductComposition.PCPRODUCTOPTION, ((ProductComposition) object).getProductOptionLinkId() );
				values.put( ProductComposition.PCDEFAULTQTY, ((ProductComposition) object).getDefaultQuantity() );
				values.put( ProductComposition.PCSORTINGID, ((ProductComposition) object).getSortingId() );
				SQLDB.insert(table, null, values);
			}
		}
		//endregion
		close();
	}
	
	/**
	 * Reads the first product row with this id and returns a map holding only its name, price and
	 * SC price. At least one row must match: on an empty result moveToFirst returns false, and the
	 * first getString throws CursorIndexOutOfBoundsException.
	 */
	public HashMap<String, String> getProductNameById(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ id });
		HashMap<String, String> data = new HashMap<String, String>();

		c.moveToFirst();
		data.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
		data.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
		data.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );

		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Returns the id of the first row whose name equals the argument exactly; case and spacing
	 * must agree. The same rule applies: no matching row means the read throws.
	 */
	public String getProductIdByName(String Name){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = ?",new String[]{ Name });

		c.moveToFirst();
		String id = c.getString(c.getColumnIndex( ProductModel.PRODUCTSID));
		closedatabase();
		c.close();
		
		return id;
	}
	
	/**
	 * Same lookup as getProductNameByID, but it returns the POS code of the first row with this
	 * id. The local variable named productname holds that code.
	 */
	public String getProductPOSCodeByID(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ ID });

		c.moveToFirst();
		String productname = c.getString(c.getColumnIndex( ProductModel.POSCODE));
		closedatabase();
		c.close();
		
		return productname;
	}
	
	/**
	 * Returns the SC_POSCODE column of the first row with this id, as stored text, which may be
	 * null.
	 */
	public String getProductSPOSCodeByID(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ ID });

		c.moveToFirst();
		String productname = c.getString(c.getColumnIndex( ProductModel.SC_POSCODE));
		closedatabase();
		c.close();
		
		return productname;
	}
	
	/**
	 * Returns the name of the first product row with this id. The pattern is the same: at least
	 * one match is required before reading.
	 */
	public String getProductNameByID(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ ID });

		c.moveToFirst();
		String productname = c.getString(c.getColumnIndex( ProductModel.PRODNAME));
		closedatabase();
		c.close();
		
		return productname;
	}
	
	/**
	 * Returns the price as stored text, not parsed. Callers turn it into a number themselves.
	 */
	public String getProductPriceByID(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ ID });

		c.moveToFirst();
		String productname = c.getString(c.getColumnIndex( ProductModel.PRICE));
		closedatabase();
		c.close();
		
		return productname;
	}
	
	/**
	 * Returns the SC_PRICE text of the first row with this id, the same value getProductNameById
	 * puts under SC_PRICE.
	 */
	public String getProductScPriceByID(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ ID });

		c.moveToFirst();
		String productname = c.getString(c.getColumnIndex( ProductModel.SC_PRICE));
		closedatabase();
		c.close();
		
		return productname;
	}
	
	/**
	 * Rebuilds each favorite stored for this email together with its order rows. One query fetches
	 * the favorites, then one more query per favorite reads the favorite-order table by FAVE_ID,
	 * so N favorites cost N+1 queries. Neither query has an ORDER BY, so rows arrive in the order
	 * SQLite scans them. An unknown email gives an empty list.
	 */
	public ArrayList<FavoritesModel> getFavoritesByEmail(String email){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+FavoritesModel.TABLE+" where "+FavoritesModel.EMAILADDRESS+" = ?",new String[]{ email });
		ArrayList<FavoritesModel> data = new ArrayList<FavoritesModel>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			// The favorite's int id is concatenated into the SQL as a number rather than bound.
			// That matches the plain INTEGER column in the favorite-order table.
			Cursor order = SQLDB.rawQuery("select * from "+FavoriteOrderModel.TABLE+" where "+FavoriteOrderModel.FAVE_ID+" = "+c.getInt(c.getColumnIndex( FavoritesModel.FAVE_ID )),null);
			ArrayList<FavoriteOrderModel> fave_order = new ArrayList<FavoriteOrderModel>();
			order.moveToFirst();
			for(int j=0;j<order.getCount();j++){
				FavoriteOrderModel orders = new FavoriteOrderModel();
				// setFave_order_id receives the favorite's FAVE_ID, the only id the favorite-order
				// table stores for a row.
				orders.setFave_order_id( order.getInt(order.getColumnIndex(FavoriteOrderModel.FAVE_ID)) );
				orders.setProductsID( order.getString(order.getColumnIndex(FavoriteOrderModel.PRODUCTS_ID)) );
				orders.setQuantity( order.getString(order.getColumnIndex(FavoriteOrderModel.QUANTITY)) );
				orders.setToppings( order.getString(order.getColumnIndex(FavoriteOrderModel.TOPPINGS)) );
				orders.setSize( order.getString(order.getColumnIndex(FavoriteOrderModel.SIZE)) );
				orders.setDrinks( order.getString(order.getColumnIndex(FavoriteOrderModel.DRINKS)) );
				orders.setFreeProducts( order.getString(order.getColumnIndex(FavoriteOrderModel.FREEPRODUCST)) );
				orders.setCrust( order.getString(order.getColumnIndex(FavoriteOrderModel.CRUST)) );
				orders.setIsSupercard( order.getString(order.getColumnIndex(FavoriteOrderModel.ISSUPERCARD)) );
				orders.setOtherHalfToppings( order.getString(order.getColumnIndex(FavoriteOrderModel.OTHERHALFTOPPINGS)) );
				orders.setOtherHalfId( order.getString(order.getColumnIndex(FavoriteOrderModel.OTHERHALFID)) );
				orders.setFreeProductCount( order.getString(order.getColumnIndex(FavoriteOrderModel.FREEPRODUCTCOUNT)) );
				orders.setHalfAndHalfTypeId( order.getString(order.getColumnIndex(FavoriteOrderModel.HALFANDHALFTYPEID)) );
				orders.setTotalPrice( order.getString(order.getColumnIndex(FavoriteOrderModel.TOTALPRICE)) );
				fave_order.add(orders);
				order.moveToNext();
			}
			order.close();
			// Constructor arguments in order: FAVE_ID, FAVE_NAME, email, and the order list just
			// built.
			FavoritesModel favorites = new FavoritesModel(
					c.getInt(c.getColumnIndex( FavoritesModel.FAVE_ID )),
					c.getString(c.getColumnIndex( FavoritesModel.FAVE_NAME )),
						c.getString(c.getColumnIndex( FavoritesModel.EMAILADDRESS )),
							fave_order);
			data.add(favorites);
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Returns every product row with this id, each as a map keyed by ProductModel column names.
	 * The table has no uniqueness, so several rows can come back, and an empty list means no
	 * match. The loop runs getCount() times after moveToFirst, advancing with moveToNext, the
	 * pattern every list reader in this class follows.
	 */
	public ArrayList<HashMap<String, String>> getProductByID(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSID+" = ?",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );
			temp.put( ProductModel.SC_POSCODE , c.getString(c.getColumnIndex( ProductModel.SC_POSCODE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Same thirteen keys as getProductByID, filtered on the POS code instead. Several variants can
	 * share a code, so the list may hold more than one map.
	 */
	public ArrayList<HashMap<String, String>> getProductByPosCode(String posCode){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.POSCODE+" = ?",new String[]{ posCode });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );
			temp.put( ProductModel.SC_POSCODE , c.getString(c.getColumnIndex( ProductModel.SC_POSCODE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Every row with this exact name, which can be one per size and crust combination. The keys
	 * are the same as getProductByID.
	 */
	public ArrayList<HashMap<String, String>> getProductByName(String name){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = ?",new String[]{ name });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );
			temp.put( ProductModel.SC_POSCODE , c.getString(c.getColumnIndex( ProductModel.SC_POSCODE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Filters on the product type id. The maps leave out SC_POSCODE, which getProductByID
	 * includes.
	 */
	public ArrayList<HashMap<String, String>> getProductByTypeID(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTTYPEID+" = ?",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Name, size and crust must all match exactly. Bound values must be non-null, since Android's
	 * rawQuery rejects a null bind value with IllegalArgumentException.
	 */
	public ArrayList<HashMap<String, String>> getProduct(String name, String size, String crust){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = ? and "+ProductModel.SIZE+" = ? and "+ProductModel.CRUST+" = ?",new String[]{ name, size, crust });
		// Logs a readable copy of the query with the values spliced in. The query that actually
		// runs binds them instead, so quotes inside a name cannot change it.
		Log.i(TAG, "params select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = \""+name+"\" and "+ProductModel.SIZE+" = '"+size+"'and "+ProductModel.CRUST+" = '"+crust+"'");
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( ProductModel.SC_PRICE , c.getString(c.getColumnIndex( ProductModel.SC_PRICE )) );
			temp.put( ProductModel.SC_POSCODE , c.getString(c.getColumnIndex( ProductModel.SC_POSCODE )) );
			data.add(temp);
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Matches products whose category id is the text '11' together with an exact size, crust and
	 * name. The bound values go in the WHERE clause's order: size, crust, then name. The maps omit
	 * the category and SC fields.
	 */
	public ArrayList<HashMap<String, String>> getFreePizza(String prname, String size, String crust){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODUCTSCATID +" = '11' and "
			+ProductModel.SIZE +" = ? and "
			+ProductModel.CRUST+" = ? and "
			+ProductModel.PRODNAME+" = ?",new String[]{ size, crust, prname });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			data.add(temp);
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Reads the product type table, not the product table, for one category. Rows are sorted
	 * ascending by the group pizza id, and each map includes SC price and SC POS code.
	 */
	public ArrayList<HashMap<String, String>> getProductsByCatID(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductTypeModel.TABLE+" where "+ProductTypeModel.PRODUCTSCATID+" = ? Order By " + ProductModel.GROUPPIZZAID + " ASC",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductTypeModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSID )) );
			temp.put( ProductTypeModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTTYPEID )) );
			temp.put( ProductTypeModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSCATID )) );
			temp.put( ProductTypeModel.PRODNAME , c.getString(c.getColumnIndex( ProductTypeModel.PRODNAME )) );
			temp.put( ProductTypeModel.POSCODE , c.getString(c.getColumnIndex( ProductTypeModel.POSCODE )) );
			temp.put( ProductTypeModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductTypeModel.DESCRIPTION )) );
			temp.put( ProductTypeModel.PRICE , c.getString(c.getColumnIndex( ProductTypeModel.PRICE )) );
			temp.put( ProductTypeModel.IMGPATH , c.getString(c.getColumnIndex( ProductTypeModel.IMGPATH )) );
			temp.put( ProductTypeModel.SC_PRICE , c.getString(c.getColumnIndex( ProductTypeModel.SC_PRICE )) );
			temp.put( ProductTypeModel.SC_POSCODE , c.getString(c.getColumnIndex( ProductTypeModel.SC_POSCODE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Filters the product type table by type id. The maps hold SC price but not SC POS code.
	 */
	public ArrayList<HashMap<String, String>> getProductTypeByID(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductTypeModel.TABLE+" where "+ProductTypeModel.PRODUCTTYPEID+" = ?",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductTypeModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSID )) );
			temp.put( ProductTypeModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTTYPEID )) );
			temp.put( ProductTypeModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSCATID )) );
			temp.put( ProductTypeModel.PRODNAME , c.getString(c.getColumnIndex( ProductTypeModel.PRODNAME )) );
			temp.put( ProductTypeModel.POSCODE , c.getString(c.getColumnIndex( ProductTypeModel.POSCODE )) );
			temp.put( ProductTypeModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductTypeModel.DESCRIPTION )) );
			temp.put( ProductTypeModel.PRICE , c.getString(c.getColumnIndex( ProductTypeModel.PRICE )) );
			temp.put( ProductTypeModel.IMGPATH , c.getString(c.getColumnIndex( ProductTypeModel.IMGPATH )) );
			temp.put( ProductTypeModel.SC_PRICE , c.getString(c.getColumnIndex( ProductTypeModel.SC_PRICE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Drops every type whose name contains 'Monster Spaghetti'. SQLite's LIKE ignores case for
	 * ASCII letters, so a name such as 'monster spaghetti XL' is dropped as well.
	 */
	public ArrayList<HashMap<String, String>> getProductsByCatIDPasta(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductTypeModel.TABLE+" where "+ProductTypeModel.PRODUCTSCATID+" = ? and "+
				ProductTypeModel.PRODNAME +" not like '%Monster Spaghetti%'",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductTypeModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSID )) );
			temp.put( ProductTypeModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTTYPEID )) );
			temp.put( ProductTypeModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSCATID )) );
			temp.put( ProductTypeModel.PRODNAME , c.getString(c.getColumnIndex( ProductTypeModel.PRODNAME )) );
			temp.put( ProductTypeModel.POSCODE , c.getString(c.getColumnIndex( ProductTypeModel.POSCODE )) );
			temp.put( ProductTypeModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductTypeModel.DESCRIPTION )) );
			temp.put( ProductTypeModel.PRICE , c.getString(c.getColumnIndex( ProductTypeModel.PRICE )) );
			temp.put( ProductTypeModel.IMGPATH , c.getString(c.getColumnIndex( ProductTypeModel.IMGPATH )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * PRICE is a TEXT column compared with the literal 0, so SQLite compares it as the text '0'. A
	 * type priced '0' is left out, while any other price text, '199' for example, is kept.
	 */
	public ArrayList<HashMap<String, String>> getProductsHalfHalf(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductTypeModel.TABLE+" where "+ProductTypeModel.PRODUCTSCATID+" = ? and "+
				ProductTypeModel.PRICE +" != 0",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductTypeModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSID )) );
			temp.put( ProductTypeModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTTYPEID )) );
			temp.put( ProductTypeModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductTypeModel.PRODUCTSCATID )) );
			temp.put( ProductTypeModel.PRODNAME , c.getString(c.getColumnIndex( ProductTypeModel.PRODNAME )) );
			temp.put( ProductTypeModel.POSCODE , c.getString(c.getColumnIndex( ProductTypeModel.POSCODE )) );
			temp.put( ProductTypeModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductTypeModel.DESCRIPTION )) );
			temp.put( ProductTypeModel.PRICE , c.getString(c.getColumnIndex( ProductTypeModel.PRICE )) );
			temp.put( ProductTypeModel.IMGPATH , c.getString(c.getColumnIndex( ProductTypeModel.IMGPATH )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Filters history rows by email and copies only the transaction number and date. The email
	 * itself is not repeated in the maps.
	 */
	public ArrayList<HashMap<String, String>> getUserHistory(String email){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+HistoryModel.TABLE+" where "+HistoryModel.EMAILADDRESS+" = ?",new String[]{ email });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( HistoryModel.TRANSACTIONNO , c.getString(c.getColumnIndex( HistoryModel.TRANSACTIONNO )) );
			temp.put( HistoryModel.DATE , c.getString(c.getColumnIndex( HistoryModel.DATE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * All detail lines stored under one transaction number, each with product, price, instruction,
	 * POS code and quantity as text.
	 */
	public ArrayList<HashMap<String, String>> getHistoryDetails(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+HistoryDetailsModel.TABLE+" where "+HistoryDetailsModel.TRANSACTIONNO+" = ?",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( HistoryDetailsModel.TRANSACTIONNO , c.getString(c.getColumnIndex( HistoryDetailsModel.TRANSACTIONNO )) );
			temp.put( HistoryDetailsModel.PRODUCT , c.getString(c.getColumnIndex( HistoryDetailsModel.PRODUCT )) );
			temp.put( HistoryDetailsModel.PRICE , c.getString(c.getColumnIndex( HistoryDetailsModel.PRICE )) );
			temp.put( HistoryDetailsModel.PRODUCTINSTRUCTION , c.getString(c.getColumnIndex( HistoryDetailsModel.PRODUCTINSTRUCTION )) );
			temp.put( HistoryDetailsModel.POSCODE , c.getString(c.getColumnIndex( HistoryDetailsModel.POSCODE )) );
			temp.put( HistoryDetailsModel.QUANTITY , c.getString(c.getColumnIndex( HistoryDetailsModel.QUANTITY )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * The first argument is matched against the product name. Values are bound in the order name,
	 * crust, size. The Log.e line only prints a readable copy with the values inlined.
	 */
	public ArrayList<HashMap<String, String>> getProductsHalfHalfByName(String id, String crust, String size){
		openDatabase();
		Log.e(TAG, "getProductsHalfHalfByName = select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = \""+id +"\" and "+ 
					  ProductModel.CRUST +" = '"+crust+"' and "+
					  ProductModel.SIZE +" = '"+size+"'");
		Cursor c = SQLDB.rawQuery("select * from "+ProductModel.TABLE+" where "+ProductModel.PRODNAME+" = ? and "+
				  ProductModel.CRUST +" = ? and "+
				  ProductModel.SIZE +" = ?",new String[]{ id, crust, size });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( ProductModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( ProductModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( ProductModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( ProductModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( ProductModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( ProductModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( ProductModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( ProductModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( ProductModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( ProductModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Looks a topping up by name and size. When several rows match, the map from the last one is
	 * returned; when none match, the result is null, so callers must check for it.
	 */
	public HashMap<String, String> getToppings(String id, String size){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ToppingsModel.TABLE+" where "+
				ToppingsModel.TOPPINGSNAME+" = ? and "+
				ToppingsModel.SIZE +" = ?",new String[]{ id, size });
		HashMap<String, String> temp = null;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			temp = new HashMap<String, String>();
			temp.put( ToppingsModel.TOPPINGSID , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSID )) );
			temp.put( ToppingsModel.TOPPINGSNAME , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSNAME )) );
			temp.put( ToppingsModel.TOPPINGSIMG , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSIMG )) );
			temp.put( ToppingsModel.PRIZE , c.getString(c.getColumnIndex( ToppingsModel.PRIZE )) );
			temp.put( ToppingsModel.SIZE , c.getString(c.getColumnIndex( ToppingsModel.SIZE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return temp;
	}
	
	/**
	 * Same as getToppings, but matched by topping id, and the map also carries TOPPINGSPOS. No
	 * match returns null, and several matches return the last.
	 */
	public HashMap<String, String> getToppingsId(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ToppingsModel.TABLE+" where "+
								  ToppingsModel.TOPPINGSID+" = ?",new String[]{ id });
		HashMap<String, String> temp = null;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			temp = new HashMap<String, String>();
			temp.put( ToppingsModel.TOPPINGSID , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSID )) );
			temp.put( ToppingsModel.TOPPINGSNAME , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSNAME )) );
			temp.put( ToppingsModel.TOPPINGSIMG , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSIMG )) );
			temp.put( ToppingsModel.PRIZE , c.getString(c.getColumnIndex( ToppingsModel.PRIZE )) );
			temp.put( ToppingsModel.SIZE , c.getString(c.getColumnIndex( ToppingsModel.SIZE )) );
			temp.put( ToppingsModel.TOPPINGSPOS , c.getString(c.getColumnIndex( ToppingsModel.TOPPINGSPOS )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return temp;
	}
	
	/**
	 * Every store sorted by name as text. Each map carries only DAY1 of the seven day columns,
	 * along with id, name, address, LOCX, LOCY and status.
	 */
	public ArrayList<HashMap<String, String>> getLocations(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+StoreLocationModel.TABLE + " order by " + StoreLocationModel.STORENAME,null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( StoreLocationModel.STOREID , c.getString(c.getColumnIndex( StoreLocationModel.STOREID )) );
			temp.put( StoreLocationModel.STORENAME , c.getString(c.getColumnIndex( StoreLocationModel.STORENAME )) );
			temp.put( StoreLocationModel.ADDRESS , c.getString(c.getColumnIndex( StoreLocationModel.ADDRESS )) );
			temp.put( StoreLocationModel.LOCX , c.getString(c.getColumnIndex( StoreLocationModel.LOCX )) );
			temp.put( StoreLocationModel.LOCY , c.getString(c.getColumnIndex( StoreLocationModel.LOCY )) );
			temp.put( StoreLocationModel.STATUS , c.getString(c.getColumnIndex( StoreLocationModel.STATUS )) );
			temp.put( StoreLocationModel.DAY1 , c.getString(c.getColumnIndex( StoreLocationModel.DAY1 )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Every store row in table order with the same seven keys as getLocations. No filter or ORDER
	 * BY is applied in the query.
	 */
	public ArrayList<HashMap<String, String>> getLocationByLongLat(String x, String y){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+StoreLocationModel.TABLE,null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( StoreLocationModel.STOREID , c.getString(c.getColumnIndex( StoreLocationModel.STOREID )) );
			temp.put( StoreLocationModel.STORENAME , c.getString(c.getColumnIndex( StoreLocationModel.STORENAME )) );
			temp.put( StoreLocationModel.ADDRESS , c.getString(c.getColumnIndex( StoreLocationModel.ADDRESS )) );
			temp.put( StoreLocationModel.LOCX , c.getString(c.getColumnIndex( StoreLocationModel.LOCX )) );
			temp.put( StoreLocationModel.LOCY , c.getString(c.getColumnIndex( StoreLocationModel.LOCY )) );
			temp.put( StoreLocationModel.STATUS , c.getString(c.getColumnIndex( StoreLocationModel.STATUS )) );
			temp.put( StoreLocationModel.DAY1 , c.getString(c.getColumnIndex( StoreLocationModel.DAY1 )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * The array is sized from getCount() before reading, so there is one entry per store in table
	 * order. Html.fromHtml strips tags and decodes entities, turning 'A &amp; B' into 'A & B'.
	 */
	public String[] getAllAddress(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+StoreLocationModel.TABLE,null);
		String[] data = new String[c.getCount()];

		Log.i(TAG, "UNITS CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			data[i] = Html.fromHtml(c.getString(c.getColumnIndex( StoreLocationModel.ADDRESS ))).toString();
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * City names in table order, passed through Html.fromHtml in the same way as getAllAddress.
	 */
	public String[] getAllCities(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+CityModel.TABLE,null);
		String[] data = new String[c.getCount()];

		Log.i(TAG, "UNITS CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			data[i] = Html.fromHtml(c.getString(c.getColumnIndex( CityModel.CITYNAME ))).toString();
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Lists top-level cart lines: rows whose ISCOMPOSITION is NULL and whose total text is not
	 * exactly '0.0'. The comparison is textual, so only that exact text is excluded. An
	 * SQLiteException, such as a missing order table, is swallowed, and the list gathered so far
	 * (usually empty) is returned.
	 */
	public ArrayList<HashMap<String, String>> getAllOrder(){
		openDatabase();
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		try{
			Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE  + " WHERE " +
					OrderModel.ISCOMPOSITION + " IS NULL AND " + OrderModel.TOTALPRIZE + " != '0.0'" ,null);

			Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
			c.moveToFirst();

			for(int i=0;i<c.getCount();i++){
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
				temp.put( OrderModel.PRODUCTSID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSID )) );
				temp.put( OrderModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( OrderModel.PRODUCTTYPEID )) );
				temp.put( OrderModel.PRODUCTSCATID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSCATID )) );
				temp.put( OrderModel.PRODNAME , c.getString(c.getColumnIndex( OrderModel.PRODNAME )) );
				temp.put( OrderModel.DESCRIPTION , c.getString(c.getColumnIndex( OrderModel.DESCRIPTION )) );
				temp.put( OrderModel.PRICE , c.getString(c.getColumnIndex( OrderModel.PRICE )) );
				temp.put( OrderModel.IMGPATH , c.getString(c.getColumnIndex( OrderModel.IMGPATH )) );
				temp.put( OrderModel.TOPPINGS , c.getString(c.getColumnIndex( OrderModel.TOPPINGS )) );
				temp.put( OrderModel.SIZE , c.getString(c.getColumnIndex( OrderModel.SIZE )) );
				temp.put( OrderModel.POSCODE , c.getString(c.getColumnIndex( OrderModel.POSCODE )) );
				temp.put( OrderModel.CRUST , c.getString(c.getColumnIndex( OrderModel.CRUST )) );
				temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
				temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
				temp.put( OrderModel.FREEDRINK , c.getString(c.getColumnIndex( OrderModel.FREEDRINK )) );
				temp.put( OrderModel.FREEPIZZA , c.getString(c.getColumnIndex( OrderModel.FREEPIZZA )) );
				temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
				temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
				temp.put( OrderModel.HALFFIRST , c.getString(c.getColumnIndex( OrderModel.HALFFIRST )) );
				temp.put( OrderModel.HALFSECOND , c.getString(c.getColumnIndex( OrderModel.HALFSECOND )) );
				temp.put( OrderModel.FIRSTTOPPINGS , c.getString(c.getColumnIndex( OrderModel.FIRSTTOPPINGS )) );
				temp.put( OrderModel.SECONDTOPPINGS , c.getString(c.getColumnIndex( OrderModel.SECONDTOPPINGS )) );
				temp.put( OrderModel.ISCOMPOSITION , c.getString(c.getColumnIndex( OrderModel.ISCOMPOSITION )) );
				temp.put( OrderModel.PIZZAPOS , c.getString(c.getColumnIndex( OrderModel.PIZZAPOS )) );
				temp.put( OrderModel.ISPROMOITEM , c.getString(c.getColumnIndex( OrderModel.ISPROMOITEM )) );
				data.add(temp);
				c.moveToNext();
			}

			closedatabase();
			c.close();
		}catch(SQLiteException e){

		}
		
		
		return data;
	}
	
	/**
	 * Counts every order row, including the composition and promo rows that getAllOrder leaves
	 * out. It builds the same maps and returns how many there are. A failed query gives 0.
	 */
	public int getAllOrderCount(){
		openDatabase();
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		try{
			Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE,null);

			Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
			c.moveToFirst();

			for(int i=0;i<c.getCount();i++){
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
				temp.put( OrderModel.PRODUCTSID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSID )) );
				temp.put( OrderModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( OrderModel.PRODUCTTYPEID )) );
				temp.put( OrderModel.PRODUCTSCATID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSCATID )) );
				temp.put( OrderModel.PRODNAME , c.getString(c.getColumnIndex( OrderModel.PRODNAME )) );
				temp.put( OrderModel.DESCRIPTION , c.getString(c.getColumnIndex( OrderModel.DESCRIPTION )) );
				temp.put( OrderModel.PRICE , c.getString(c.getColumnIndex( OrderModel.PRICE )) );
				temp.put( OrderModel.IMGPATH , c.getString(c.getColumnIndex( OrderModel.IMGPATH )) );
				temp.put( OrderModel.TOPPINGS , c.getString(c.getColumnIndex( OrderModel.TOPPINGS )) );
				temp.put( OrderModel.SIZE , c.getString(c.getColumnIndex( OrderModel.SIZE )) );
				temp.put( OrderModel.POSCODE , c.getString(c.getColumnIndex( OrderModel.POSCODE )) );
				temp.put( OrderModel.CRUST , c.getString(c.getColumnIndex( OrderModel.CRUST )) );
				temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
				temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
				temp.put( OrderModel.FREEDRINK , c.getString(c.getColumnIndex( OrderModel.FREEDRINK )) );
				temp.put( OrderModel.FREEPIZZA , c.getString(c.getColumnIndex( OrderModel.FREEPIZZA )) );
				temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
				temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
				temp.put( OrderModel.HALFFIRST , c.getString(c.getColumnIndex( OrderModel.HALFFIRST )) );
				temp.put( OrderModel.HALFSECOND , c.getString(c.getColumnIndex( OrderModel.HALFSECOND )) );
				temp.put( OrderModel.FIRSTTOPPINGS , c.getString(c.getColumnIndex( OrderModel.FIRSTTOPPINGS )) );
				temp.put( OrderModel.SECONDTOPPINGS , c.getString(c.getColumnIndex( OrderModel.SECONDTOPPINGS )) );
				temp.put( OrderModel.ISCOMPOSITION , c.getString(c.getColumnIndex( OrderModel.ISCOMPOSITION )) );
				temp.put( OrderModel.PIZZAPOS , c.getString(c.getColumnIndex( OrderModel.PIZZAPOS )) );
				temp.put( OrderModel.ISPROMOITEM , c.getString(c.getColumnIndex( OrderModel.ISPROMOITEM )) );
				data.add(temp);
				c.moveToNext();
			}

			closedatabase();
			c.close();
		}catch(SQLiteException e){

		}


		return data.size();
	}
	
	/**
	 * The order row with this ORDERID, or an empty list. Each map uses OrderModel keys and holds
	 * the product fields, the half fields, quantity and the free-item flags, but not the total or
	 * promo flag.
	 */
	public ArrayList<HashMap<String, String>> getOderByID(String id){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE+" where "+OrderModel.ORDERID+" = ?",new String[]{ id });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( OrderModel.PRODUCTSID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSID )) );
			temp.put( OrderModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( ProductModel.PRODUCTTYPEID )) );
			temp.put( OrderModel.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModel.PRODUCTSCATID )) );
			temp.put( OrderModel.PRODNAME , c.getString(c.getColumnIndex( ProductModel.PRODNAME )) );
			temp.put( OrderModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductModel.DESCRIPTION )) );
			temp.put( OrderModel.POSCODE , c.getString(c.getColumnIndex( ProductModel.POSCODE )) );
			temp.put( OrderModel.PRICE , c.getString(c.getColumnIndex( ProductModel.PRICE )) );
			temp.put( OrderModel.IMGPATH , c.getString(c.getColumnIndex( ProductModel.IMGPATH )) );
			temp.put( OrderModel.TOPPINGS , c.getString(c.getColumnIndex( ProductModel.TOPPINGS )) );
			temp.put( OrderModel.SIZE , c.getString(c.getColumnIndex( ProductModel.SIZE )) );
			temp.put( OrderModel.CRUST , c.getString(c.getColumnIndex( ProductModel.CRUST )) );
			temp.put( OrderModel.HALFFIRST , c.getString(c.getColumnIndex( OrderModel.HALFFIRST )) );
			temp.put( OrderModel.HALFSECOND , c.getString(c.getColumnIndex( OrderModel.HALFSECOND )) );
			temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
			temp.put( OrderModel.FREEDRINK , c.getString(c.getColumnIndex( OrderModel.FREEDRINK )) );
			temp.put( OrderModel.FREEPIZZA , c.getString(c.getColumnIndex( OrderModel.FREEPIZZA )) );
			temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
			temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
			temp.put( OrderModel.FIRSTTOPPINGS , c.getString(c.getColumnIndex( OrderModel.FIRSTTOPPINGS )) );
			temp.put( OrderModel.SECONDTOPPINGS , c.getString(c.getColumnIndex( OrderModel.SECONDTOPPINGS )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * The user's own addresses, each turned into one display string of type, line break and
	 * address. 'IS NOT 1' also keeps rows whose ISFRIEND is NULL. Html.fromHtml converts '<br>'
	 * into a newline, so 'Home' and '12 Main St' become 'Home\n12 Main St'.
	 */
	public String[] getUserAddressType(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+AddressModel.TABLE+" where "+AddressModel.USERID+" = ? and " + AddressModel.ISFRIEND + " is not 1",new String[]{ ID });
		String[] data = new String[c.getCount()];

		Log.i(TAG, "UNITS CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			data[i] = Html.fromHtml(c.getString(c.getColumnIndex( AddressModel.TYPE )) + "<br>" + c.getString(c.getColumnIndex( AddressModel.ADDRESS ))).toString();
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Friends' addresses only (ISFRIEND equal to 1). Each entry is just the type text, with any
	 * markup converted by Html.fromHtml.
	 */
	public String[] getUserFriendAddressType(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+AddressModel.TABLE+" where "+AddressModel.USERID+" = ? and " + AddressModel.ISFRIEND + " = 1",new String[]{ ID });
		String[] data = new String[c.getCount()];

		Log.i(TAG, "UNITS CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			data[i] = Html.fromHtml(c.getString(c.getColumnIndex( AddressModel.TYPE ))).toString();
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Full rows for the user's own addresses, the same set getUserAddressType formats, with every
	 * address column as a key.
	 */
	public ArrayList<HashMap<String, String>> getUserAddress(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+AddressModel.TABLE+" where "+AddressModel.USERID+" = ? and " + AddressModel.ISFRIEND + " is not 1",new String[]{ ID });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( AddressModel.ID , c.getString(c.getColumnIndex( AddressModel.ID )) );
			temp.put( AddressModel.TYPE , c.getString(c.getColumnIndex( AddressModel.TYPE )) );
			temp.put( AddressModel.ADDRESS , c.getString(c.getColumnIndex( AddressModel.ADDRESS )) );
			temp.put( AddressModel.USERID , c.getString(c.getColumnIndex( AddressModel.USERID )) );
			temp.put( AddressModel.CONTACTNO , c.getString(c.getColumnIndex( AddressModel.CONTACTNO )) );
			temp.put( AddressModel.ISFRIEND , c.getString(c.getColumnIndex( AddressModel.ISFRIEND )) );
			temp.put( AddressModel.CITY , c.getString(c.getColumnIndex( AddressModel.CITY )) );
			temp.put( AddressModel.EMAIL , c.getString(c.getColumnIndex( AddressModel.EMAIL )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Active categories only, where ISACTIVE is exactly the text 'true', in numeric ORDERID order.
	 * A category stored with 'True' or '1' is skipped.
	 */
	public ArrayList<HashMap<String, String>> getProdCat(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductCategoriesModel.TABLE+" where "+ProductCategoriesModel.ISACTIVE+" = 'true'"+ " order by "+ProductCategoriesModel.ORDERID+" asc",null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );

		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductCategoriesModel.ID , c.getString(c.getColumnIndex( ProductCategoriesModel.ID )) );
			temp.put( ProductCategoriesModel.DESCRIPTION , c.getString(c.getColumnIndex( ProductCategoriesModel.DESCRIPTION )) );
			temp.put( ProductCategoriesModel.ISACTIVE , c.getString(c.getColumnIndex( ProductCategoriesModel.ISACTIVE )) );
			temp.put( ProductCategoriesModel.LASTUPDATED , c.getString(c.getColumnIndex( ProductCategoriesModel.LASTUPDATED )) );
			temp.put( ProductCategoriesModel.ORDERID , c.getString(c.getColumnIndex( ProductCategoriesModel.ORDERID )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Full rows for friends' addresses, the same filter as getUserFriendAddressType.
	 */
	public ArrayList<HashMap<String, String>> getUserAddressForFriend(String ID){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+AddressModel.TABLE+" where "+AddressModel.USERID+" = ? and " + AddressModel.ISFRIEND + " = 1",new String[]{ ID });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );

		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( AddressModel.ID , c.getString(c.getColumnIndex( AddressModel.ID )) );
			temp.put( AddressModel.TYPE , c.getString(c.getColumnIndex( AddressModel.TYPE )) );
			temp.put( AddressModel.ADDRESS , c.getString(c.getColumnIndex( AddressModel.ADDRESS )) );
			temp.put( AddressModel.USERID , c.getString(c.getColumnIndex( AddressModel.USERID )) );
			temp.put( AddressModel.CONTACTNO , c.getString(c.getColumnIndex( AddressModel.CONTACTNO )) );
			temp.put( AddressModel.ISFRIEND , c.getString(c.getColumnIndex( AddressModel.ISFRIEND )) );
			temp.put( AddressModel.CITY , c.getString(c.getColumnIndex( AddressModel.CITY )) );
			temp.put( AddressModel.EMAIL , c.getString(c.getColumnIndex( AddressModel.EMAIL )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Every banner in numeric ORDERID order, all five columns as text.
	 */
	public ArrayList<HashMap<String, String>> getAllBanners(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+BannersModel.TABLE + " order by "+BannersModel.ORDERID+" asc",null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( BannersModel.ID , c.getString(c.getColumnIndex( BannersModel.ID )) );
			temp.put( BannersModel.ORDERID , c.getString(c.getColumnIndex( BannersModel.ORDERID )) );
			temp.put( BannersModel.FILENAME , c.getString(c.getColumnIndex( BannersModel.FILENAME )) );
			temp.put( BannersModel.DATEUPLOADED , c.getString(c.getColumnIndex( BannersModel.DATEUPLOADED )) );
			temp.put( BannersModel.HASCART , c.getString(c.getColumnIndex( BannersModel.HASCART )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Returns true only if the favorite row was removed. Its order rows are deleted by the same id
	 * either way, and the int id is concatenated into both WHERE clauses.
	 */
	public boolean delFaveById(int id){
		openDatabase();
		Boolean exec = SQLDB.delete(FavoritesModel.TABLE, FavoritesModel.FAVE_ID+"="+id, null) > 0;
		SQLDB.delete(FavoriteOrderModel.TABLE, FavoriteOrderModel.FAVE_ID+"="+id, null);
		closedatabase();
		return exec;
	}
	
	/**
	 * Deletes by bound user id and returns whether at least one row was removed.
	 */
	public boolean delUserById(String id){
		openDatabase();
		Boolean exec = SQLDB.delete(UserModel.TABLE, UserModel.USERID+"=?", new String[]{ id }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Removes every order row whose promo flag is the text '1'. The result reports whether the
	 * first delete removed any rows.
	 */
	public boolean delPromoItem(){
		openDatabase();
		Boolean exec = SQLDB.delete(OrderModel.TABLE, OrderModel.ISPROMOITEM+"='1'", null) > 0;
		SQLDB.delete(OrderModel.TABLE, OrderModel.ISPROMOITEM+"='1'", null);
		closedatabase();
		return exec;
	}
	
	public boolean delAllUser(){
		openDatabase();
		Boolean exec = false;
		// delete with a null WHERE clause removes every row and returns how many went, so true
		// means at least one user existed.
		if(SQLDB.delete(UserModel.TABLE, null, null) > 0){
			exec = true;
		}
		closedatabase();
		return exec;
	}
	
	public boolean delFavorites(){
		openDatabase();
		Boolean exec= false;
		// Clears every favorite row but none of their order rows; delFavoritesOrder clears those
		// separately.
		if(SQLDB.delete(FavoritesModel.TABLE, null, null) > 0){
			exec = true;
		}
		closedatabase();
		return exec;
	}
	
	public boolean delFavoritesOrder(){
		openDatabase();
		Boolean exec= false;
		// Removes all favorite order rows. True means at least one existed.
		if(SQLDB.delete(FavoriteOrderModel.TABLE, null, null) > 0){
			exec = true;
		}
		closedatabase();
		return exec;
	}
	
	public boolean delAllAddress(){
		openDatabase();
		Boolean exec = false;
		// Removes both own and friend addresses, since no filter is given.
		if(SQLDB.delete(AddressModel.TABLE, null, null) > 0){
			exec = true;
		}
		closedatabase();
		return exec;
	}
	
	public boolean delOrderById(String id){
		openDatabase();
		// Deletes one cart line by its ORDERID and returns whether it existed.
		Boolean exec = SQLDB.delete(OrderModel.TABLE, OrderModel.ORDERID+" = ?", new String[]{ id }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Deletes by the address table's ID column and reports whether a row matched.
	 */
	public boolean delAddressById(String id){
		openDatabase();
		Boolean exec = SQLDB.delete(AddressModel.TABLE, AddressModel.ID+"=?", new String[]{ id }) > 0;
		closedatabase();
		return exec;
	}
	
	public boolean delOrderByProdName(String ProdName){
		openDatabase();
		// Removes every order row with this exact name. For example, two lines of the same pizza
		// in different sizes both go.
		Boolean exec = SQLDB.delete(OrderModel.TABLE, OrderModel.PRODNAME+" = ?", new String[]{ ProdName }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Writes only the columns present in value. The second argument is matched against ORDERID,
	 * and the result tells whether any row changed.
	 */
	public boolean updateOrderById(ContentValues value, String ProdName){
		openDatabase();
		Boolean exec = SQLDB.update(OrderModel.TABLE, value, OrderModel.ORDERID+" = ?", new String[]{ ProdName }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Updates the address whose ID matches with whatever columns value holds.
	 */
	public boolean updateAddressById(ContentValues value, String ID){
		openDatabase();
		Boolean exec = SQLDB.update(AddressModel.TABLE, value, AddressModel.ID+" = ?", new String[]{ ID }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Updates the user row with this USERID. True means a row was changed.
	 */
	public boolean updateUserById(ContentValues value, String ID){
		openDatabase();
		Boolean exec = SQLDB.update(UserModel.TABLE, value, UserModel.USERID+" = ?", new String[]{ ID }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Any column in value is written, not just SC price, to every product type row with this type
	 * id.
	 */
	public boolean updateProductTypeSCPrice(ContentValues value, String productTypeID){
		openDatabase();
		Boolean exec = SQLDB.update(ProductTypeModel.TABLE, value, ProductTypeModel.PRODUCTTYPEID+" = ?", new String[]{ productTypeID }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * True when at least one product row has this id. The cursor count alone decides; no row is
	 * read.
	 */
	public Boolean checkIfProductexist(String id){
		openDatabase();
		String query = "select * from "+ProductModel.TABLE+ " where "+ProductModel.PRODUCTSID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when any order row has its promo flag set to the text '1'.
	 */
	public Boolean checkIfHasPromo(){
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+OrderModel.ISPROMOITEM+" = '1' ";
		Cursor c = SQLDB.rawQuery( query , null );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}

	/**
	 * True when the product type table has a row with this type id.
	 */
	public Boolean checkIfProductTypeexist(String id){
		openDatabase();
		String query = "select * from "+ProductTypeModel.TABLE+ " where "+ProductTypeModel.PRODUCTTYPEID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when a topping with this id exists, regardless of size.
	 */
	public Boolean checkIfToppingsexist(String id){
		openDatabase();
		String query = "select * from "+ToppingsModel.TABLE+ " where "+ToppingsModel.TOPPINGSID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when any cart line uses this product id, whatever its size, crust or toppings.
	 */
	public Boolean checkIfOrderExist(String id){
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+OrderModel.PRODUCTSID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * Checks the order table, not a coupon table: true when a cart line carries this POS code.
	 */
	public Boolean checkIfCouponExist(String id){
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+OrderModel.POSCODE+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * The first query only decides which branch runs. In the match branch, the delete's own row
	 * count gives the result, and every order row with this POS code is removed.
	 */
	public Boolean delCouponInOrderList(String poscode){
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+OrderModel.POSCODE+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ poscode } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			Boolean exec = SQLDB.delete(OrderModel.TABLE, OrderModel.POSCODE+" = ?", new String[]{ poscode }) > 0;
			closedatabase();
			c.close();
			return exec;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	///THIS METHOD CHECKS THE EXISTENCE OF AN ORDER LIKE IF A DRINKS MATCHES FREE DRINK OR TOPPINGS MATCH FOR CERTAIN PRODUCT
	@SuppressWarnings("resource")
	public ArrayList<HashMap<String, String>> checkIfOrderExist(String id, String prod_name, String size, String crust, String toppings,
																String freedrink, String freepizza, String first_toppings, String second_toppings, String halfsecond){
		// All ten values must match a row exactly. A column holding NULL never equals a bound
		// value, so a row with any of these fields NULL is never returned, and a null argument
		// makes rawQuery throw. Each result map holds the row's id, quantity, free counts and
		// total, so the caller can update an existing line.
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+
				OrderModel.PRODUCTSID+" = ? and "+
				OrderModel.PRODNAME+" = ? and "+
				OrderModel.SIZE+" = ? and "+
				OrderModel.CRUST+" = ? and "+
				OrderModel.TOPPINGS+" = ? and "+
				OrderModel.FREEDRINK+" = ? and "+
				OrderModel.FREEPIZZA+" = ? and "+
				OrderModel.FIRSTTOPPINGS+" = ? and "+
				OrderModel.SECONDTOPPINGS+" = ? and "+
				OrderModel.HALFSECOND+" = ?";
		Log.e(TAG, "sql order exist " + query);
		Cursor c = SQLDB.rawQuery( query , new String[]{ id, prod_name, size, crust, toppings,
				freedrink, freepizza, first_toppings, second_toppings, halfsecond } );
		c.moveToFirst();
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Log.i(TAG, "order CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
			temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
			temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
			temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
			temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}

	///Finds half-and-half orders with the same name, size, crust and toppings on both halves
	@SuppressWarnings("resource")
	public ArrayList<HashMap<String, String>> checkIfHalfOrderExist(String id, String prod_name, String size, String crust, 
														  String toppings, String freedrink, String freepizza, 
														  String first_toppings, String second_toppings, String halfsecond){
		// Matches half-and-half lines on five columns: name, size, first-half toppings,
		// second-half toppings and crust. Values are bound in that order. The result maps hold the
		// same five fields as checkIfOrderExist.
		openDatabase();
		String query = "select * from "+OrderModel.TABLE+ " where "+
				OrderModel.PRODNAME+" = ? and "+
				OrderModel.SIZE+" = ? and "+
				OrderModel.FIRSTTOPPINGS+" = ? and "+
				OrderModel.SECONDTOPPINGS+" = ? and "+
				OrderModel.CRUST+" = ?";
		Log.e(TAG, "sql order exist " + query);
		Cursor c = SQLDB.rawQuery( query , new String[]{ prod_name, size, first_toppings, second_toppings, crust } );
		c.moveToFirst();
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Log.i(TAG, "order CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();

		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
			temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
			temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
			temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
			temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * True when any topping row has this exact name, whatever its size.
	 */
	public Boolean checkIfToppingNameexist(String name){
		openDatabase();
		String query = "select * from "+ToppingsModel.TABLE+ " where "+ToppingsModel.TOPPINGSNAME+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ name } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when an address with this ID is stored.
	 */
	public Boolean checkIfAddressExist(String id){
		openDatabase();
		String query = "select * from "+AddressModel.TABLE+ " where "+AddressModel.ID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when this transaction number is already in the history table.
	 */
	public Boolean checkIfHistoryExist(String id){
		openDatabase();
		String query = "select * from "+HistoryModel.TABLE+ " where "+HistoryModel.TRANSACTIONNO+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True only when exactly one user row has Status = 1, so no such row and two such rows both
	 * give false. The column is named here as the literal Status rather than through UserModel.
	 */
	public boolean isUserLoggedIn(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+UserModel.TABLE+" where Status = 1",null);
		
		Log.i(TAG, "isUserLoggedIn: "+ (new Integer(c.getCount())).toString()  );
		
		if(c.getCount() == 1){
			c.close();
			return true;
		}
		else{
			c.close();
			return false;
		}
	}
	
	/**
	 * Returns every Status = 1 user row, so the list can hold two entries even when isUserLoggedIn
	 * returns false. The maps include the password column but not Status.
	 */
	public ArrayList<HashMap<String, String>> getLoggedInUser(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+UserModel.TABLE+" where Status = 1",null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( UserModel.USERID , c.getString(c.getColumnIndex( UserModel.USERID )) );
			temp.put( UserModel.EMAILADDRESS , c.getString(c.getColumnIndex( UserModel.EMAILADDRESS )) );
			temp.put( UserModel.PASSWORD , c.getString(c.getColumnIndex( UserModel.PASSWORD )) );
			temp.put( UserModel.FIRSTNAME , c.getString(c.getColumnIndex( UserModel.FIRSTNAME )) );
			temp.put( UserModel.LASTNAME , c.getString(c.getColumnIndex( UserModel.LASTNAME )) );
			temp.put( UserModel.CONTACTNO , c.getString(c.getColumnIndex( UserModel.CONTACTNO )) );
			temp.put( UserModel.SUPERCARDNO , c.getString(c.getColumnIndex( UserModel.SUPERCARDNO )) );
			temp.put( UserModel.BIRTHDATE , c.getString(c.getColumnIndex( UserModel.BIRTHDATE )) );
			temp.put( UserModel.GENDER , c.getString(c.getColumnIndex( UserModel.GENDER )) );
			temp.put( UserModel.FBID , c.getString(c.getColumnIndex( UserModel.FBID )) );
			temp.put( UserModel.GID , c.getString(c.getColumnIndex( UserModel.GID )) );
			temp.put( UserModel.USERADDRESSES , c.getString(c.getColumnIndex( UserModel.USERADDRESSES )) );
			data.add(temp);
			c.moveToNext();
		}
		
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * True when a store with this STOREID exists in the location table.
	 */
	public Boolean checkIfLocationExist(String id){
		openDatabase();
		String query = "select * from "+StoreLocationModel.TABLE+ " where "+StoreLocationModel.STOREID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when the coupon checker table holds any row at all.
	 */
	public Boolean CheckCoupon(){
		openDatabase();
		String query = "select * from "+CouponCheckerModel.TABLE;
		Cursor c = SQLDB.rawQuery( query , null );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			c.close();
			return true;
		}	
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * Every row of a coupon table (tblCoupon or tblCouponUser), each column under its own name.
	 */
	public ArrayList<HashMap<String, String>> getCoupons(String table){
		openDatabase();
		// The table name is concatenated into the SQL, so it must be the exact name of an existing
		// table.
		Cursor c = SQLDB.rawQuery("select * from "+table,null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			// Keys come from the cursor's own column names, so each map has exactly the columns
			// the table was created with. That lets one reader serve any table.
			for(String column : c.getColumnNames()){
				temp.put( column , c.getString(c.getColumnIndex( column )) );
			}
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}

	/**
	 * Removes every row of the named table. True means at least one row existed.
	 */
	public boolean delCoupons(String table){
		openDatabase();
		Boolean exec = SQLDB.delete(table, null, null) > 0;
		closedatabase();
		return exec;
	}

	/**
	 * True when the coupon-user table has any row.
	 */
	public Boolean CheckCouponUser(){
		openDatabase();
		String query = "select * from "+CouponUserModel.TABLE;
		Cursor c = SQLDB.rawQuery( query , null );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			return true;
		}
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}
	
	/**
	 * True when a category with this ID is stored.
	 */
	public Boolean checkIfProductCatExist(String id){
		openDatabase();
		String query = "select * from "+ProductCategoriesModel.TABLE+ " where "+ProductCategoriesModel.ID+" = ?";
		Cursor c = SQLDB.rawQuery( query , new String[]{ id } );
		c.moveToFirst();
		if( c.getCount() > 0 ) 
		{
			closedatabase();
			c.close();
			c.close();
			return true;
		}	
		else
		{
			closedatabase();
			c.close();
			return false;
		}
	}

	/**
	 * Looks the name up in sqlite_master, SQLite's catalogue of tables, indexes and triggers.
	 * DISTINCT on tbl_name collapses a table and its indexes into one row. It works through
	 * getReadableDatabase and leaves SQLDB untouched. The comparison is exact text, so the case
	 * must match the name used at creation.
	 */
	public boolean isTableExists(String tableName) {
	    boolean isExist = false;
	    Cursor c = this.getReadableDatabase().rawQuery(
	        "SELECT DISTINCT tbl_name from sqlite_master where tbl_name = ?",
	        new String[]{ tableName }
	    );
	    if (c != null) {
	        if (c.getCount() > 0) {
	        	isExist = true;
	        }
	        c.close();
	    }
	    return isExist;
	}
	
	/**
	 * Closes SQLDB only when it is still open. The next openDatabase then gets a freshly opened
	 * database from SQLiteOpenHelper.
	 */
	private void closedatabase(){
        if (SQLDB.isOpen())
            SQLDB.close();
	}
	
	/**
	 * Each call replaces SQLDB with getWritableDatabase(). SQLiteOpenHelper returns its cached
	 * database while it is open and reopens the file after a close, so each method's open and
	 * close pair stands on its own.
	 */
	private void openDatabase(){
		SQLDB = this.getWritableDatabase();
	}
	
	/**
	 * Unlike deleteProducts, this goes through SQLDB, closes it, and reports whether any product
	 * row was removed.
	 */
	public boolean delProduct(){
		openDatabase();
		Boolean exec = SQLDB.delete(ProductModel.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Empties the category table and reports whether it held rows.
	 */
	public boolean delProductCategory(){
		openDatabase();
		Boolean exec = SQLDB.delete(ProductCategoriesModel.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Empties the toppings table and returns true if any toppings were removed.
	 */
	public boolean delProductToppings(){
		openDatabase();
		Boolean exec = SQLDB.delete(ToppingsModel.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Empties the product type table, which deleteTable also clears.
	 */
	public boolean delProductType(){
		openDatabase();
		Boolean exec = SQLDB.delete(ProductTypeModel.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Empties the V2 product table. deleteTable does not touch it.
	 */
	public boolean delProductsV2(){
		openDatabase();
		Boolean exec = SQLDB.delete(ProductModelV2.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}

	/**
	 * Empties the composition group table.
	 */
	public boolean delCG(){
		openDatabase();
		Boolean exec = SQLDB.delete(CompositionGroup.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Empties the product composition table. After this, the composition joins return empty lists
	 * until rows are inserted again.
	 */
	public boolean delPC(){
		openDatabase();
		Boolean exec = SQLDB.delete(ProductComposition.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Returns nothing: it walks the V2 products in category order and logs each product code.
	 */
	public void getProductV2(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+ProductModelV2.TABLE + " order by "+ProductModelV2.PRODUCTSCATID+" asc",null);

		Log.i(TAG, "productv2 CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			Log.i(TAG, "productv2 CURSOR: "+ c.getString(c.getColumnIndex( ProductModelV2.PRODUCTCODE ))  );
			c.moveToNext();
		}
		closedatabase();
		c.close();
	}
	
	/**
	 * Works in two steps. First it finds the V2 product id for the code, and when several rows
	 * match, the last one read wins. Then it lists that product's composition groups sorted by
	 * CGSORTINGID as text, so '10' comes before '2'. An unknown code leaves the id as the empty
	 * string, and the second query then matches only groups stored with an empty product id.
	 */
	@SuppressWarnings("resource")
	public ArrayList<HashMap<String, String>> getCompositionGroup(String productCode){
		openDatabase();
		
		ArrayList<HashMap<String, String>> data = null;
		
		Cursor c = SQLDB.rawQuery("select * from "+ProductModelV2.TABLE+" where "
				+ ProductModelV2.PRODUCTCODE +" = ?"
				,new String[]{ productCode });
		
		c.moveToFirst();
		String productId = "";
		for(int i=0;i<c.getCount();i++){
			productId = c.getString(c.getColumnIndex( ProductModelV2.PRODUCTSID ));
			c.moveToNext();
		}
		c.close();
		
		c = SQLDB.rawQuery("select * from "+CompositionGroup.TABLE+" "
				+ "where "
				+ CompositionGroup.CGPRODUCTID + " = ? "
				+ "order by "
				+ CompositionGroup.CGSORTINGID +" asc"
				,new String[]{ productId });
		data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product composition: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( CompositionGroup.ID , c.getString(c.getColumnIndex( CompositionGroup.ID )) );
			temp.put( CompositionGroup.CGPRODUCTID , c.getString(c.getColumnIndex( CompositionGroup.CGPRODUCTID )) );
			temp.put( CompositionGroup.CGNAME , c.getString(c.getColumnIndex( CompositionGroup.CGNAME )) );
			temp.put( CompositionGroup.CGMAXIMUMQTY , c.getString(c.getColumnIndex( CompositionGroup.CGMAXIMUMQTY )) );
			temp.put( CompositionGroup.CGSORTINGID , c.getString(c.getColumnIndex( CompositionGroup.CGSORTINGID )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Joins each composition row of the group to its V2 product and sorts by product name.
	 * Unmatched references are dropped by the inner join. CGName and CGMaxQty are copied unchanged
	 * into every map, so the caller's group name and limit travel with each option.
	 */
	public ArrayList<HashMap<String, String>> getCompositionByGroupId(String CGId, 
																	  String CGName, 
																	  String CGMaxQty){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "
				+ ProductComposition.TABLE  +" pc "
				+ " JOIN "+ ProductModelV2.TABLE + " pm "
				+ " ON pc."+ProductComposition.PCPRODUCTREFID + " = pm." + ProductModelV2.PRODUCTSID
				+ "  where "
				+ "pc."+ProductComposition.PCCGID+ " = ? order by pm."+ProductModelV2.PRODNAME + " asc"
				,new String[]{ CGId });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( ProductModelV2.ID , c.getString(c.getColumnIndex( ProductModelV2.ID )) );
			temp.put( ProductModelV2.PRODNAME , c.getString(c.getColumnIndex( ProductModelV2.PRODNAME )) );
			temp.put( ProductModelV2.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModelV2.PRODUCTSCATID )) );
			temp.put( ProductModelV2.PRODUCTCODE , c.getString(c.getColumnIndex( ProductModelV2.PRODUCTCODE )) );
			temp.put( ProductModelV2.PRICE , c.getString(c.getColumnIndex( ProductModelV2.PRICE )) );
			temp.put( CompositionGroup.CGNAME , CGName );
			temp.put( CompositionGroup.CGMAXIMUMQTY , CGMaxQty );
			temp.put( ProductModelV2.FLAVOR , c.getString(c.getColumnIndex( ProductModelV2.FLAVOR )) );
			temp.put( ProductModelV2.SIZE , c.getString(c.getColumnIndex( ProductModelV2.SIZE )) );
			temp.put( ProductModelV2.CRUST , c.getString(c.getColumnIndex( ProductModelV2.CRUST )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		
		return data;
	}
	
	/**
	 * Non-promo order rows whose ISCOMPOSITION equals the given value. These are the rows
	 * delOrderItemById removes with the same value, except that delete also takes promo rows.
	 */
	public ArrayList<HashMap<String, String>> getAllOrderItem(String OL){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE + " WHERE " + OrderModel.ISCOMPOSITION + " = ? AND " + OrderModel.ISPROMOITEM + " IS NULL",new String[]{ OL });
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR Item: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
			temp.put( OrderModel.PRODUCTSID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSID )) );
			temp.put( OrderModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( OrderModel.PRODUCTTYPEID )) );
			temp.put( OrderModel.PRODUCTSCATID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSCATID )) );
			temp.put( OrderModel.PRODNAME , c.getString(c.getColumnIndex( OrderModel.PRODNAME )) );
			temp.put( OrderModel.DESCRIPTION , c.getString(c.getColumnIndex( OrderModel.DESCRIPTION )) );
			temp.put( OrderModel.PRICE , c.getString(c.getColumnIndex( OrderModel.PRICE )) );
			temp.put( OrderModel.IMGPATH , c.getString(c.getColumnIndex( OrderModel.IMGPATH )) );
			temp.put( OrderModel.TOPPINGS , c.getString(c.getColumnIndex( OrderModel.TOPPINGS )) );
			temp.put( OrderModel.SIZE , c.getString(c.getColumnIndex( OrderModel.SIZE )) );
			temp.put( OrderModel.POSCODE , c.getString(c.getColumnIndex( OrderModel.POSCODE )) );
			temp.put( OrderModel.CRUST , c.getString(c.getColumnIndex( OrderModel.CRUST )) );
			temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
			temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
			temp.put( OrderModel.FREEDRINK , c.getString(c.getColumnIndex( OrderModel.FREEDRINK )) );
			temp.put( OrderModel.FREEPIZZA , c.getString(c.getColumnIndex( OrderModel.FREEPIZZA )) );
			temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
			temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
			temp.put( OrderModel.HALFFIRST , c.getString(c.getColumnIndex( OrderModel.HALFFIRST )) );
			temp.put( OrderModel.HALFSECOND , c.getString(c.getColumnIndex( OrderModel.HALFSECOND )) );
			temp.put( OrderModel.FIRSTTOPPINGS , c.getString(c.getColumnIndex( OrderModel.FIRSTTOPPINGS )) );
			temp.put( OrderModel.SECONDTOPPINGS , c.getString(c.getColumnIndex( OrderModel.SECONDTOPPINGS )) );
			temp.put( OrderModel.ISCOMPOSITION , c.getString(c.getColumnIndex( OrderModel.ISCOMPOSITION )) );
			temp.put( OrderModel.PIZZAPOS , c.getString(c.getColumnIndex( OrderModel.PIZZAPOS )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Every non-promo order row, top-level lines and composition items alike, in table order.
	 */
	public ArrayList<HashMap<String, String>> getAllItemOrder(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE + " WHERE "  + OrderModel.ISPROMOITEM + " IS NULL",null);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Log.i(TAG, "product CURSOR Item: "+ (new Integer(c.getCount())).toString()  );
		c.moveToFirst();
		
		for(int i=0;i<c.getCount();i++){
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put( OrderModel.ORDERID , c.getString(c.getColumnIndex( OrderModel.ORDERID )) );
			temp.put( OrderModel.PRODUCTSID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSID )) );
			temp.put( OrderModel.PRODUCTTYPEID , c.getString(c.getColumnIndex( OrderModel.PRODUCTTYPEID )) );
			temp.put( OrderModel.PRODUCTSCATID , c.getString(c.getColumnIndex( OrderModel.PRODUCTSCATID )) );
			temp.put( OrderModel.PRODNAME , c.getString(c.getColumnIndex( OrderModel.PRODNAME )) );
			temp.put( OrderModel.DESCRIPTION , c.getString(c.getColumnIndex( OrderModel.DESCRIPTION )) );
			temp.put( OrderModel.PRICE , c.getString(c.getColumnIndex( OrderModel.PRICE )) );
			temp.put( OrderModel.IMGPATH , c.getString(c.getColumnIndex( OrderModel.IMGPATH )) );
			temp.put( OrderModel.TOPPINGS , c.getString(c.getColumnIndex( OrderModel.TOPPINGS )) );
			temp.put( OrderModel.SIZE , c.getString(c.getColumnIndex( OrderModel.SIZE )) );
			temp.put( OrderModel.POSCODE , c.getString(c.getColumnIndex( OrderModel.POSCODE )) );
			temp.put( OrderModel.CRUST , c.getString(c.getColumnIndex( OrderModel.CRUST )) );
			temp.put( OrderModel.QUANTITY , c.getString(c.getColumnIndex( OrderModel.QUANTITY )) );
			temp.put( OrderModel.TOTALPRIZE , c.getString(c.getColumnIndex( OrderModel.TOTALPRIZE )) );
			temp.put( OrderModel.FREEDRINK , c.getString(c.getColumnIndex( OrderModel.FREEDRINK )) );
			temp.put( OrderModel.FREEPIZZA , c.getString(c.getColumnIndex( OrderModel.FREEPIZZA )) );
			temp.put( OrderModel.FREEDRINKCOUNT , c.getString(c.getColumnIndex( OrderModel.FREEDRINKCOUNT )) );
			temp.put( OrderModel.FREEPIZZACOUNT , c.getString(c.getColumnIndex( OrderModel.FREEPIZZACOUNT )) );
			temp.put( OrderModel.HALFFIRST , c.getString(c.getColumnIndex( OrderModel.HALFFIRST )) );
			temp.put( OrderModel.HALFSECOND , c.getString(c.getColumnIndex( OrderModel.HALFSECOND )) );
			temp.put( OrderModel.FIRSTTOPPINGS , c.getString(c.getColumnIndex( OrderModel.FIRSTTOPPINGS )) );
			temp.put( OrderModel.SECONDTOPPINGS , c.getString(c.getColumnIndex( OrderModel.SECONDTOPPINGS )) );
			temp.put( OrderModel.ISCOMPOSITION , c.getString(c.getColumnIndex( OrderModel.ISCOMPOSITION )) );
			temp.put( OrderModel.PIZZAPOS , c.getString(c.getColumnIndex( OrderModel.PIZZAPOS )) );
			data.add(temp);
			c.moveToNext();
		}
		closedatabase();
		c.close();
		return data;
	}
	
	/**
	 * Empties the whole cart table. AUTOINCREMENT still keeps the highest id used, so later lines
	 * get larger ids.
	 */
	public boolean delOrderAll(){
		openDatabase();
		Boolean exec = SQLDB.delete(OrderModel.TABLE, null, null) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Deletes every order row whose ISCOMPOSITION equals the value, promo rows included, and
	 * reports whether any went.
	 */
	public boolean delOrderItemById(String OL){
		openDatabase();
		Boolean exec = SQLDB.delete(OrderModel.TABLE, OrderModel.ISCOMPOSITION+" = ?", new String[]{ OL }) > 0;
		closedatabase();
		return exec;
	}
	
	/**
	 * Returns the highest ORDERID, which with AUTOINCREMENT is the most recently inserted line. An
	 * empty order table makes the read throw.
	 */
	public String getLastOrderId(){
		openDatabase();
		Cursor c = SQLDB.rawQuery("select * from "+OrderModel.TABLE+" ORDER BY "+ OrderModel.ORDERID + " DESC LIMIT 1",null);

		c.moveToFirst();
		String id = c.getString(c.getColumnIndex( OrderModel.ORDERID ));
		closedatabase();
		c.close();
		return id;
	}
	
	/**
	 * The first argument is matched against the composition group id, PCCGID. Values are bound in
	 * the order flavor, size, crust, group id. Each map holds the V2 product's id, name, category,
	 * code and price.
	 */
	public ArrayList<HashMap<String, String>> getPizzaDetails(
            String CGProductID, String Flavor, String Size, String Crust){
        openDatabase();
        Cursor c = SQLDB.rawQuery("select * from "+ ProductModelV2.TABLE+" p"
                + " JOIN "+ ProductComposition.TABLE+" pc "
                + " ON p."+ProductModelV2.PRODUCTSID + " = pc." + ProductComposition.PCPRODUCTREFID
                + " where p."+ProductModelV2.FLAVOR+" = ?"
                + " AND p."+ProductModelV2.SIZE+" = ?"
                + " AND p."+ProductModelV2.CRUST+" = ?"
                + " AND pc."+ProductComposition.PCCGID+" = ?",
                new String[] { Flavor, Size, Crust, CGProductID });

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        Log.i(TAG, "product CURSOR: "+ (new Integer(c.getCount())).toString()  );
        c.moveToFirst();

        for(int i=0;i<c.getCount();i++){
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put( ProductModelV2.ID , c.getString(c.getColumnIndex( ProductModelV2.ID )) );
            temp.put( ProductModelV2.PRODNAME , c.getString(c.getColumnIndex( ProductModelV2.PRODNAME )) );
            temp.put( ProductModelV2.PRODUCTSCATID , c.getString(c.getColumnIndex( ProductModelV2.PRODUCTSCATID )) );
            temp.put( ProductModelV2.PRODUCTCODE , c.getString(c.getColumnIndex( ProductModelV2.PRODUCTCODE )) );
            temp.put( ProductModelV2.PRICE , c.getString(c.getColumnIndex( ProductModelV2.PRICE )) );
            data.add(temp);
            c.moveToNext();
        }
        closedatabase();
        c.close();

        return data;
    }

}
