package com.valvato.shakeys.fragments;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.paypal.android.sdk.payments.PayPalItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {

	private String TAG = FragmentDeliveryInfo.class.getSimpleName();
	private EditText delinfocontact, delinfochangefor, delinfospecinst;
	private CheckBox exactamount;
	private ListView list;
	private DatabaseHelper dbh;
	private ProgressDialog progressDialog;
	private ArrayList<HashMap<String, String>> arr;
	private ArrayList<HashMap<String, String>> arr_item;
	private ArrayList<HashMap<String, String>> user;
	private ArrayList<HashMap<String, String>> address;
	private ShakeysApplication app;

	private int addresspos = -1;

	private String datetime = "";
	private String currenttime = "";
	private String paymenthod = "";
	private String schedtype = "";

	private double totalprize = 0;
	private double discount = 0;
	private String promoref;
	private boolean haspromo;

	private String sender_country;

	private PayPalItem[] palitems;

		/**
		 * Downloads the order history of the first user row and stores any transaction not yet
		 * saved locally. Returns the server status, or null if any step throws.
		 */
		private class AsyncUserHistory extends AsyncTask<String, Void, String> {
@Override
protected String doInBackground(String... strings) {
	String status = null;
	try {
		String URL = Constants.url + "/account/gethistory";
		
		JSONObject json_params = new JSONObject();
		JSONObject json_user = new JSONObject();
		
		// Needs at least one user row. With an empty list the exception is caught and null is
		// returned.
		json_user.put(UserModel.EMAILADDRESS, user.get(0).get(UserModel.EMAILADDRESS));
		json_params.put("Username", "API_USERNAME");
		json_params.put("Password", "API_PASSWORD");
		json_params.put("User", json_user);
		
		Log.e(TAG, "json_params " + json_user);
		
		HttpPost httpPost = new HttpPost(URL);
		HttpClient httpClient = new DefaultHttpClient();
		
		StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
		se.setContentType("application/json; charset=UTF-8");
		httpPost.setEntity(se);
		
		HttpResponse response = httpClient.execute(httpPost);
		String responseString = EntityUtils.toString(response.getEntity());
		
		Log.e(TAG, "response " + responseString);
		
		JSONObject json = new JSONObject(responseString);
		status = json.getString("Status");
		
		// "1000" is the only status that leads to parsing and storing history.
		if("1000".equals(status)) {
			// Android's getString coerces non-string values, so this accepts either a nested array
			// or an array encoded as a string.
			JSONArray his = new JSONArray(json.getString("History"));
			
			Log.e(TAG, "his = " + his);
			
			for(int x = 0; x < his.length(); x++) {
				JSONObject jsonh = his.getJSONObject(x);
				
				// Wraps the single model in a list because insertToTable takes a list.
				ArrayList arr = new ArrayList<>();
				HistoryModel mhis = new HistoryModel();
				mhis.setTransacationNo(jsonh.getString(HistoryModel.TRANSACTIONNO));
				mhis.setDate(jsonh.getString(HistoryModel.DATE));
				mhis.setEmailAddress(user.get(0).get(UserModel.EMAILADDRESS));
				
				arr.add(mhis);
				
				// Only store history entries (and their details) that are not yet saved locally
				if(!dbh.checkIfHistoryExist(jsonh.getString(HistoryModel.TRANSACTIONNO))) {
					dbh.insertToTable(HistoryModel.TABLE, arr);
					
					Log.e(TAG, "details " + jsonh.getString("Details"));
					
					// Details are parsed only for new transactions. An exception part way through
					// leaves the rows already inserted in place.
					JSONArray details = new JSONArray(jsonh.getString("Details"));
					
					for(int y = 0; y < details.length(); y++) {
						JSONObject jsond = details.getJSONObject(y);
						
						ArrayList arr_details = new ArrayList<>();
						HistoryDetailsModel mhisdetails = new HistoryDetailsModel();
						mhisdetails.setProduct(jsond.getString(HistoryDetailsModel.PRODUCT));
						mhisdetails.setPrice(jsond.getString(HistoryDetailsModel.PRICE));
						mhisdetails.setPOSCode(jsond.getString(HistoryDetailsModel.POSCODE));
						mhisdetails.setProductInstruction(jsond.getString(HistoryDetailsModel.PRODUCTINSTRUCTION));
						mhisdetails.setTransacationNo(jsonh.getString(HistoryModel.TRANSACTIONNO));
						mhisdetails.setQuantity(jsond.getString(HistoryDetailsModel.QUANTITY));
						
						arr_details.add(mhisdetails);
						
						dbh.insertToTable(HistoryDetailsModel.TABLE, arr_details);
					}
				}
			}
		}
	} catch(Exception e) {
		e.printStackTrace();
	}

	return status;
}
}

/**
 * Builds the order payload from the cart rows in arr, posts it, and returns the whole response
 * object, or null on any failure.
 */
public class AsyncOrder extends AsyncTask<Void, Void, JSONObject> {

@Override
protected void onPreExecute() {
	progressDialog = new ProgressDialog(getActivity());
	// Non-cancelable, so the dialog stays up until the post finishes or fails.
	progressDialog.setCancelable(false);
	progressDialog.setMessage("Please wait.");
	progressDialog.show();
}
@Override
protected JSONObject doInBackground(Void... params) {
	JSONObject jsonstatus = null;
	try {
		String URL = Constants.url + "/orders/post_v2";

		JSONObject json_params = new JSONObject();
		JSONObject json_promodetails = new JSONObject();
		
		json_params.put("CustomerID", user.get(0).get(UserModel.USERID));
		
		// A stored value of 0 means FORMYSELF. Any other value sends FORFRIEND.
		if(app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0)
			json_params.put("DeliveryType", "FORMYSELF");
		else
			json_params.put("DeliveryType", "FORFRIEND");
		json_params.put("DateTime", currenttime);
		json_params.put("PaymentMethod", paymenthod);
		
		// With exact amount checked, the change equals the amount due, for example 550 - 50 gives
		// "500.00". Otherwise the typed text is sent unchecked.
		if(exactamount.isChecked())
			json_params.put("ChangeFor", String.format("%.2f", (totalprize - discount)));
		else
			json_params.put("ChangeFor", delinfochangefor.getText().toString());
		
		json_params.put("ScheduleType", schedtype);
		json_params.put("SpecialInstruction", delinfospecinst.getText().toString());
		json_params.put("DeliveryContactNo", delinfocontact.getText().toString());
		// addresspos starts at -1 and must hold a valid index before execute. Otherwise get throws
		// and the order is not sent.
		json_params.put("AddressID", Integer.parseInt(address.get(addresspos).get(AddressModel.ID)));
		json_params.put("DeliverySchedule", datetime);
		json_params.put("OrderSource", "android");
		json_params.put("ServingStoreCode", Constants.serving_store);
		json_params.put("Latitude", Constants.Lat);
		json_params.put("Longitude", Constants.Lng);
		json_params.put("Processing_Time", Constants.processing_time);
		json_params.put("Transaction_No", Constants.TransactionNo);
		json_params.put("DeviceIdentifier", getMacAddr());
		json_params.put("Haspromo", (haspromo == true ? "True" : "False"));
		json_params.put("SenderCountry", sender_country);

		JSONArray details = new JSONArray();
		
		Log.e(TAG, "arr " + arr);
		
		// Only the first arr.size() slots are filled below. The three extra slots stay null in
		// this method.
		palitems = new PayPalItem[arr.size() + 3];
		
		for(int x = 0; x < arr.size(); x++) {
			arr_item = new ArrayList<>();
			arr_item = dbh.getAllOrderItem(arr.get(x).get(OrderModel.ORDERID));
			
			JSONObject details_list = new JSONObject();
			details_list.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
			
			// Any non-null ISPROMOITEM value marks the row as a promo item, whatever its content.
			if(null == arr.get(x).get(OrderModel.ISPROMOITEM))
				details_list.put("ProductInstruction", "");
			else
				details_list.put("ProductInstruction", "Promo item");
			
			details_list.put("POSCode", arr.get(x).get(OrderModel.POSCODE));
			details_list.put("CartID", arr.get(x).get(OrderModel.ORDERID));
			
			// A cart row with sub-items from getAllOrderItem is flagged as a V2 product, and those
			// sub-items are appended at the end of this loop.
			if(arr_item.size() > 0)
				details_list.put("IsV2Product", "1");
			else
				details_list.put("IsV2Product", "0");
			
			Log.e(TAG, "json_items " + details_list);
			
			Log.e(TAG, "==================\nPRODUCT NAME: " + arr.get(x).get(OrderModel.PRODNAME));
			Log.e(TAG, "PRODUCT PRICE: " + arr.get(x).get(OrderModel.PRICE));
			Log.e(TAG, "PRODUCT QUANTITY: " + arr.get(x).get(OrderModel.QUANTITY));
			Log.e(TAG, "PRODUCT POSCODE: " + arr.get(x).get(OrderModel.POSCODE));
			Log.e(TAG, "CartID: " + arr.get(x).get(OrderModel.ORDERID));
			
			// Commas are stripped so a price like "1,299.00" parses as 1299.00. A non-numeric
			// quantity or price throws, which aborts the whole order.
			palitems[x] = new PayPalItem(arr.get(x).get(OrderModel.PRODNAME), Integer.valueOf(arr.get(x).get(OrderModel.QUANTITY)),
					new BigDecimal(arr.get(x).get(OrderModel.PRICE).replace(",", "")), "PHP", arr.get(x).get(OrderModel.POSCODE));
			
			// Each main item is followed by its extras, in this order: toppings, free pizza, free
			// drink, first-half toppings, second half, second-half toppings, then group deal
			// items.
			details.put(details_list);
			
			// Absent values may be stored as the text "null", so both a real null and that string
			// are skipped.
			if(null != arr.get(x).get(OrderModel.TOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.TOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.TOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						// Extras reuse the parent item's quantity. Free pizza and free drink are
						// the exceptions and use their own counts.
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.PRODNAME));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			if(null != arr.get(x).get(OrderModel.FREEPIZZA) && !"null".equals(arr.get(x).get(OrderModel.FREEPIZZA))) {
				JSONObject details_list_freepizza = new JSONObject();
				details_list_freepizza.put("Quantity", arr.get(x).get(OrderModel.FREEPIZZACOUNT));
				details_list_freepizza.put("ProductInstruction", "Free Pizza for " + arr.get(x).get(OrderModel.PRODNAME));
				// Assumes the product lookup returns at least one row. An empty result throws and
				// aborts the order.
				details_list_freepizza.put("POSCode", dbh.getProductByID(arr.get(x).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.POSCODE));
				details_list_freepizza.put("IsV2Product", "0");
				details.put(details_list_freepizza);
			}
			
			if(null != arr.get(x).get(OrderModel.FREEDRINK) && !"null".equals(arr.get(x).get(OrderModel.FREEDRINK))) {
				JSONObject details_list_freedrink = new JSONObject();
				details_list_freedrink.put("Quantity", arr.get(x).get(OrderModel.FREEDRINKCOUNT));
				details_list_freedrink.put("ProductInstruction", "Drink for " + arr.get(x).get(OrderModel.PRODNAME));
				details_list_freedrink.put("POSCode", dbh.getProductByID(arr.get(x).get(OrderModel.FREEDRINK)).get(0).get(ProductModel.POSCODE));
				details_list_freedrink.put("IsV2Product", "0");
				details.put(details_list_freedrink);
			}
			
			if(null != arr.get(x).get(OrderModel.FIRSTTOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.FIRSTTOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.FIRSTTOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.HALFFIRST));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			if(null != arr.get(x).get(OrderModel.HALFSECOND) && !"null".equals(arr.get(x).get(OrderModel.HALFSECOND))) {
				JSONObject details_list_second = new JSONObject();
				details_list_second.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
				details_list_second.put("ProductInstruction", "Half Pizza for " + arr.get(x).get(OrderModel.HALFFIRST));
				// The second half is looked up by name, crust and size together, and the first
				// match is used.
				details_list_second.put("POSCode", dbh.getProductsHalfHalfByName(arr.get(x).get(OrderModel.HALFSECOND), arr.get(x).get(OrderModel.CRUST), arr.get(x).get(OrderModel.SIZE)).get(0).get(ProductModel.POSCODE));
				details_list_second.put("IsV2Product", "0");
				details.put(details_list_second);
			}
			
			if(null != arr.get(x).get(OrderModel.SECONDTOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.SECONDTOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.SECONDTOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.HALFSECOND));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			if(arr_item.size() > 0) {
				for(int z = 0; z < arr_item.size(); z++) {
					JSONObject item = new JSONObject();
					item.put("Quantity", arr_item.get(z).get(OrderModel.QUANTITY));
					item.put("ProductInstruction", "Group Deal");
					item.put("POSCode", arr_item.get(z).get(OrderModel.POSCODE));
					// Group deal lines take their CartID from ISCOMPOSITION rather than ORDERID.
					item.put("CartID", arr_item.get(z).get(OrderModel.ISCOMPOSITION));
					item.put("IsV2Product", "1");
					details.put(item);
				}
			}
		}
		
		json_params.put("Items", details);
		
		// Discount is always sent with two decimals, for example 50 becomes "50.00".
		json_promodetails.put("discountamount", String.format("%.2f", discount));
		json_promodetails.put("promoreference", promoref);
		json_promodetails.put("transactionnumber", Constants.TransactionNo);
		
		JSONObject json_data = new JSONObject();
		json_data.put("Username", "API_USERNAME");
		json_data.put("Password", "API_PASSWORD");
		json_data.put("platform", "android");
		json_data.put("Order", json_params);
		json_data.put("PromoDetails", json_promodetails);
		
		Log.e(TAG, "json_params = " + json_params);
		
		HttpPost httpPost = new HttpPost(URL);
		HttpClient httpClient = new DefaultHttpClient();
		
		StringEntity se = new StringEntity(json_data.toString(), "UTF-8");
		se.setContentType("application/json; charset=UTF-8");
		httpPost.setEntity(se);
		
		HttpResponse response = httpClient.execute(httpPost);
		String responseString = EntityUtils.toString(response.getEntity());
		
		Log.e(TAG, "response = " + responseString);
		
		JSONObject json = new JSONObject(responseString);
		jsonstatus = json;
		
		String status = json.getString("Status");
		if("1000".equals(status)) {
		}
		
	} catch(Exception e) {
		e.printStackTrace();
		// On any failure the dialog from onPreExecute is dismissed here and null is returned, so
		// the result must be null-checked.
		progressDialog.dismiss();
	}

	return jsonstatus;
}
}
}
