package com.valvato.shakeys.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.custom.Analytics;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncGetPaymayID;
import com.valvato.shakeys.network.AsyncOrderUpdate;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckout;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FragmentDeliveryInfo extends Fragment implements 
	IxmeMexCheckoutCallback, CallbackOrderUpdate{
	
	private String TAG = FragmentDeliveryInfo.class.getSimpleName();
	private View view;
    private LayoutInflater inflater;
    private ShakeysApplication app;
	private ArrayList<HashMap<String, String>> arr;
	private ArrayList<HashMap<String, String>> sub_item;
	private ArrayList<HashMap<String, String>> user;
	private ViewGroup container;
    private DatabaseHelper dbh;
	private TextView delinfochangeforlintxt;
	private LinearLayout delinfodellaterlin;
	private TextView delinfodellatertxt;
	private LinearLayout delinfodelnow;
	public int statussend;
	private boolean haspromo;
	private EditText delinfoaddtype;
	private EditText delinfoadd;
	private TextView delinfocity;
	private EditText delinfoemailadd;
	private EditText delinfoaddconno;
	private TextView delinfolaterdate;
	private TextView delinfolatertime;
	private EditText delinfochangefor;
	private CheckBox exactamount;
	private PopupWindow popupWindow;
	private LayoutInflater minflater;
	private Calendar myCalendar;
	private String datetime = "";
	private String schedtype = "";
	private double totalprize = 0;
	private TextView delinfototal;
	private int hour;
	private int minute;
	 private IxmeMexCheckout mIxmeMexCheckout;
	private String transactionNumber = "";
	private String totalAmount = "";
	private double discount = 0;
	private Calendar currentdate;
	private DatePickerDialog.OnDateSetListener date;
	 
	private void setView(){
		view = inflater.inflate(R.layout.fragment_delivery_info, container, false);	    
       
		// The root view must be focusable and focused to receive key events, including the back
		// key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener(){

			@Override
			public boolean onKey(View keyView, int keyCode, KeyEvent event) {
				System.out.println("KeyEvent "+keyCode);
				if (keyCode==KeyEvent.KEYCODE_BACK){
					if(haspromo){
						final AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
						promoalert.setMessage("Pressing the back button will remove the applied promo code.");
						promoalert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The promo line is deleted before the order screen is added on
								// top, so that screen no longer shows it.
								dbh.delPromoItem();
						        FragmentOrder fragment = new FragmentOrder();
							  	Bundle args = new Bundle();
							  	args.putString("userid", user.get(0).get(UserModel.USERID));
							  	fragment.setArguments(args);
							  	getFragmentManager()
							  		.beginTransaction()
							  		.add(R.id.baseFramelayout, fragment)
							  		.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
							}
						});
						promoalert.setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promoalert.show();
					}else{
						getActivity().onBackPressed();
					}
					// Returning true consumes the back key so the activity does not handle it a
					// second time.
					return true;
				}
				return false;
			}			
		});
	}


	private void updateTotalAmount(){
		totalprize = 0;
		// With no orders the labels keep their previous text and totalprize stays 0.
		if(arr.size() >0){
			for (int i = 0; i < arr.size(); i++){
				sub_item = dbh.getAllOrderItem(arr.get(i).get(OrderModel.ORDERID));
				double sub_prize = 0;
				for (int j = 0; j < sub_item.size(); j++){
					sub_prize += 
						Double.parseDouble(sub_item.get(j).get(OrderModel.TOTALPRIZE).replace(",", "")) *
						Double.parseDouble(sub_item.get(j).get(OrderModel.QUANTITY).replace(",", ""));
				}
				// The order's own price treats a "null" text as 0 and drops thousands separators;
				// sub-item prices get only the comma stripping. Example: price 250 plus a 30
				// sub-item times 2 gives 310, and a discount of 10 shows 300.00.
				totalprize = totalprize + Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")) + sub_prize; 
			}
			delinfototal.setText(NumberFormatting.currencyFormat(totalprize - discount));
			delinfochangeforlintxt.setText("Change for: \u20b1" +NumberFormatting.currencyFormat(totalprize-discount));
			// With exact amount checked, the change field mirrors the net total and is locked;
			// this method never re-enables it.
			if(exactamount.isChecked()){
				Log.e(TAG, "totalAmount = "+totalprize);
				delinfochangefor.setText(""+String.format("%.2f", totalprize-discount));
				delinfochangefor.setEnabled(false);
			}
		}
	}
	
	    private void updateLabel() {
	       SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA);
			delinfolaterdate.setText(sdf.format(myCalendar.getTime()));
	    }

		private void showAddAddress(View v){
			View popupView = minflater.inflate(R.layout.fragment_delivery_info_address, null);
			popupWindow = new PopupWindow(popupView,
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			TextView popupdismisstxt = (TextView)popupView.findViewById(R.id.delinfoadddismiss);
			AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
			promoalert.setMessage("Stores in NAIA Terminal 3, Camp John Hay Baguio, Boracay may differ in price.");
			promoalert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			promoalert.show();
			popupdismisstxt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
				
			});
			TextView delinfoaddresslabel = (TextView)popupView.findViewById(R.id.delinfoaddresslabel);
			delinfoaddtype = (EditText)popupView.findViewById(R.id.delinfoaddtype);
			// Delivery type 1 relabels the first field as the friend's name and keeps the email
			// row; type 0 hides the email row.
			if(app.getFromPrefs(getActivity(),
					app.PREFS_DELIVERY_TYPE) == 1){
				delinfoaddresslabel.setText("Friends Name");
				delinfoaddtype.setHint("");
			}else{
				delinfoaddresslabel.setText("Address Title");
				delinfoaddtype.setHint("Ex. : Home, Office, etc.");
			}
			LinearLayout delinfoemailaddlinear = (LinearLayout)popupView.findViewById(R.id.delinfoemailaddlinear);
			if(app.getFromPrefs(getActivity(),
					app.PREFS_DELIVERY_TYPE) == 0){
				delinfoemailaddlinear.setVisibility(View.GONE);
			}
			delinfoadd = (EditText)popupView.findViewById(R.id.delinfoadd);
			delinfocity = (TextView)popupView.findViewById(R.id.delinfocity);
			delinfocity.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());					
					builder.setTitle("Select City");
					builder.setItems(dbh.getAllCities(), 
							new DialogInterface.OnClickListener() {
																									
					     @Override
					     public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();	
							// The list is fetched again, so `which` matches only if getAllCities()
							// returns the same order on both calls.
							delinfocity.setText(dbh.getAllCities()[which]);						
					    }
					});
					builder.show();
				}
				
			});
			delinfoemailadd = (EditText)popupView.findViewById(R.id.delinfoemailadd);
			delinfoaddconno = (EditText)popupView.findViewById(R.id.delinfoaddconno);
			LinearLayout delinfoaddbtn = (LinearLayout)popupView.findViewById(R.id.delinfoaddbtn);
			delinfoaddbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Fields are checked in screen order and only the first empty one is reported;
					// the email is checked only for delivery type 1.
					if("".equals(delinfoaddtype.getText().toString())){
						showPopUp("Please insert Address Type.");
					}else if("".equals(delinfoadd.getText().toString())){
						showPopUp("Please insert Address.");
					}else if("".equals(delinfocity.getText().toString())){
						showPopUp("Please select City.");
					}else if("".equals(delinfoaddconno.getText().toString())){
						showPopUp("Please insert Contact Number.");
					}else{
						if(app.getFromPrefs(getActivity(), 
								app.PREFS_DELIVERY_TYPE) == 1){
							if (!isEmailValid(delinfoemailadd.getText().toString())){
								showPopUp("Please insert your friends valid email address.");
								return;
							}
						}
						popupWindow.dismiss();
						new AsyncAddAddress().execute();
					}
				}
				
			});
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		}
		
		private boolean isEmailValid(String address) {
			// Case-insensitive; the last label after a dot must be 2 to 4 letters, so a longer
			// top-level domain fails.
			Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = emailPattern.matcher(address);
			return matcher.matches();
		}
		
		private void showDeliverLater(final View anchorView){
			View popupView = minflater.inflate(R.layout.fragment_delivery_info_later, null);
			popupWindow = new PopupWindow(popupView,
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			TextView popupdismisstxt = (TextView)popupView.findViewById(R.id.delinfolaterdismiss);
			popupdismisstxt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
				
			});
			LinearLayout delinfolatercon = (LinearLayout)popupView.findViewById(R.id.delinfolatercon);
			delinfolatercon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// These are the layout's placeholder texts, meaning no date or time has been
					// picked yet.
					if("mm/dd/yyyy".equals(delinfolaterdate.getText().toString())){
						showPopUp("Insert date.");
					}else if("-- : -- --".equals(delinfolatertime.getText().toString())){
						showPopUp("Insert time.");
					}else{	
						// the scheduled time must be at least two hours from now
						currentdate = Calendar.getInstance();
						currentdate.add(Calendar.HOUR_OF_DAY, 2);
						Log.e(TAG, "set date = "+myCalendar.getTimeInMillis()+" and current date = "+currentdate.getTimeInMillis());
						// This check reads myCalendar, while the text below uses the hour and
						// minute fields, so both must describe the same moment.
						if(myCalendar.getTimeInMillis() < currentdate.getTimeInMillis()){
							showPopUp("For Deliver Later, Time should be at least two hours prior to ordering");
						}else{
							schedtype = "later";
							// Month is zero-based in Calendar, hence +1; no zero padding, so month
							// index 2 and minute 5 give "3" and "5" in the string.
							datetime = Integer.toString(myCalendar.get(Calendar.YEAR))
									   +"-"+Integer.toString(myCalendar.get(Calendar.MONTH) + 1)+
										"-"+Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH))
										+" "+hour+":"+minute;	
							
							if (hour >= 12) {
								// Hour is 0-23; 13 shows as 1 PM and 12 stays 12 PM.
								int displayHour = hour > 12 ? hour - 12 : hour;
								// Minutes under 10 get a leading zero, so minute 5 shows as ":05".
								if(minute < 10){
									String date = String.format("%tA", myCalendar) + ", "+
											String.format(Locale.US, "%tB", myCalendar) + " " +
											Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
											Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":0"+minute+" PM";
									delinfodellatertxt.setText(date);
								}else{
									String date = String.format("%tA", myCalendar) + ", "+
										String.format(Locale.US, "%tB", myCalendar) + " " +
										Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
										Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":"+minute+" PM";
									delinfodellatertxt.setText(date);
								}
							}else{
								// Midnight (hour 0) shows as 12 AM.
								int displayHour = hour == 0 ? 12 : hour;
								if(minute < 10){
									String date = String.format("%tA", myCalendar) + ", "+
											String.format(Locale.US, "%tB", myCalendar) + " " +
											Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
											Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":0"+minute+" AM";							
									delinfodellatertxt.setText(date);
								}else{
									String date = String.format("%tA", myCalendar) + ", "+
										String.format(Locale.US, "%tB", myCalendar) + " " +
										Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
										Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":"+minute+" AM";							
									delinfodellatertxt.setText(date);
								}
							}						
							
							delinfodellaterlin.setVisibility(View.VISIBLE);
							popupWindow.dismiss();
							
							anchorView.setBackgroundResource(R.drawable.yellow_gradient);
							// The now button's background is reset only for delivery type 0.
							if(app.getFromPrefs(getActivity(),
								app.PREFS_DELIVERY_TYPE) == 0){
								delinfodelnow.setBackgroundResource(R.drawable.bg_red_onpress_image);
							}
						}
					}
				}	
			});
			delinfolaterdate = (TextView)popupView.findViewById(R.id.delinfolaterdate);
			delinfolaterdate.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new DatePickerDialog(getActivity(), 
				    		date,
				    		myCalendar.get(Calendar.YEAR),
				    		myCalendar.get(Calendar.MONTH),
				    		myCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}				
			});
			delinfolatertime = (TextView)popupView.findViewById(R.id.delinfolatertime);
			delinfolatertime.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new TimePickerDialog(getActivity(), 
							timePickerListener, hour, minute,false).show();
				}						
			});
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);	
		}
	private String pad(int c) {
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}
	private void showPopUp(String text){
		AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
		promoalert.setMessage(text);
		promoalert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}
		});
		promoalert.show();
	}
	
	@Override
	public void onCheckoutSuccess() {
		// statussend is set after execute(); the order does not matter as long as the update
		// reports back later on the main thread.
		new AsyncGetPaymayID(getActivity(),
				transactionNumber, "" , 1, this).execute();
		statussend = 1;
	}
	@Override
	public void onCheckoutCanceled() {
		statussend = 6;
		new AsyncGetPaymayID(getActivity(),
						transactionNumber, "" , 6, this).execute();
	}
	@Override
	public void onCheckoutFailure(String message) {
		statussend = 6;
		new AsyncGetPaymayID(getActivity(),
				transactionNumber, "" , 6, this).execute();
	}

		@Override
		public void onActivityResult(
				final int requestCode, final int resultCode, final Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			Log.e(TAG, "REQUEST CODE: "+requestCode+" RESULT CODE: "+resultCode);
			// PayPal payment result
			if (requestCode == 18) {
		        if (resultCode == Activity.RESULT_OK) {
		            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
		            // A RESULT_OK without a confirmation sends no update and leaves statussend
		            // unchanged; result codes not listed below are ignored too.
		            if (confirm != null) {
		                try {
		                    Log.i(TAG, "PAYPAL RESULT: "+confirm.getProofOfPayment().toString());
		                    Log.i(TAG, confirm.toJSONObject().toString(4));
		                    // The "response" value is itself a JSON string, so it is parsed a
		                    // second time to read the payment id.
		                    JSONObject response = new JSONObject(confirm.toJSONObject().getString("response"));
		                    String confirmation_id = response.getString("id");
		                    Log.e(TAG, "paypal id"+confirmation_id);
		                    statussend = 1;
		                    new AsyncOrderUpdate(
		                    		getActivity(),
		                    		transactionNumber, confirmation_id.toString(), 1, this, 0).execute();
		                }
		                catch (final JSONException e) {
		                    Log.e(TAG, "an extremely unlikely failure occurred: ", e);
		                    statussend = 6;
	                    	new AsyncOrderUpdate(
	                    			getActivity(),
					   		    		transactionNumber, "" , 6, this, 0).execute();
		                }
		            }
		        }
		        else if (resultCode == Activity.RESULT_CANCELED) {
		            Log.i("paymentExample", "The user canceled.");
		            statussend = 6;
		            new AsyncOrderUpdate(getActivity(),
		            		transactionNumber, "" , 6, this, 0).execute();
		            
		        }
		        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
		            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
		            statussend = 6;
		            new AsyncOrderUpdate(getActivity(),
		            		transactionNumber, "" , 6, this, 0).execute();
		        }
		    }else if(requestCode == 707){
				// IxmeMex checkout result
				if (data != null) {
					data.getStringExtra("extras_checkout");
				}
				// The IxmeMex SDK receives the result and answers through the onCheckout callbacks
				// of this class.
				mIxmeMexCheckout.onActivityResult(requestCode,
						resultCode, data);
			}

		}
		@Override
		public void CallbackOrderUpdate() {
			// 6 is the value every cancel and failure path stores, so only a successful payment
			// clears the orders, records analytics and opens the score screen.
			if(statussend != 6){
				for (int i = 0; i < arr.size(); i++){						
					Analytics.GAnalytics.GASendItem(getActivity(),
							transactionNumber,
							arr.get(i).get(OrderModel.PRODNAME),
							arr.get(i).get(OrderModel.POSCODE),
		    				arr.get(i).get(OrderModel.PRODNAME),
		    				Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")),
		    				Long.parseLong(arr.get(i).get(OrderModel.QUANTITY)), "PHP");
					
					
					// This branch deletes and removes only when the first delete reports false;
					// after a removal the next entry shifts into index i and the loop moves on.
					if(!dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID))){
						dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID));
						arr.remove(i);
					}
				}
				
				Analytics.GAnalytics.GASendTransasction(getActivity(),
						transactionNumber, "CheckOut", Double.parseDouble(totalAmount), 0.0, 0.0, "PHP");
				
				new AsyncUserHistory().execute();
				FragmentNetPromoterScore fragment = new FragmentNetPromoterScore();
				Bundle args = new Bundle();
				args.putString("transno", transactionNumber);
				fragment.setArguments(args);

				// Plain commit() throws if the activity has already saved its state, unlike the
				// commitAllowingStateLoss used for the back key.
				getFragmentManager().beginTransaction()
				.replace(R.id.baseFramelayout, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit(); 
			}
		}
	
}
