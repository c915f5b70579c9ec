/*
 * Drives the delivery entry screen. It deletes any stored order rows, resets three prefs flags to
 * 0, shows a banner pager that a Timer advances, and leads the user through a chain of full-screen
 * popups: card question, then deliver now or later, then delivery address. Each step replaces the
 * shared popupWindow field and passes the view it was opened from as the anchor for the next step.
 * The schedule choice is kept in schedtype and datetime, with myCalendar, hour and minute used for
 * a later delivery. The address step copies these, with the chosen address, into static Constants
 * fields and then starts a Polygon task with the option code.
 */
package com.valvato.shakeys.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterAddressGrid;
import com.valvato.shakeys.adapter.AdapterDelivery;
import com.valvato.shakeys.adapter.AdapterUserProfileAddressType;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.BannersModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.Polygon;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentDelivery extends Fragment implements OnClickListener {

	private String TAG = FragmentDelivery.class.getSimpleName();

	private DatabaseHelper dbh;
	/**
	 * Order rows read once at creation; they are used only to delete each stored order.
	 */
	private ArrayList<HashMap<String, String>> ord;

	private LayoutInflater minflater;

	/**
	 * Rows of the logged-in user; element 0 supplies the user id and the stored card number.
	 */
	private ArrayList<HashMap<String, String>> user;
	/**
	 * Backs both the saved-address list and the grid; grid positions and select-dialog indexes are
	 * used as indexes into this list.
	 */
	private ArrayList<HashMap<String, String>> address;

	private TextView delinfodellatertxt;
	private TextView delinfolaterdate;
	private TextView delinfolatertime;
	private TextView delinfocity;

	private PopupWindow popupWindow;
	private ViewPager pager;
	private AdapterDelivery adapter;

	private PageIndicator mIndicator;
	/**
	 * Banner page currently shown. It starts at -1 so the first timer tick increments it to 0, and
	 * onPageScrolled overwrites it when the user swipes.
	 */
	private int index = -1;
	/**
	 * Runs the banner rotation on its own thread; it is cancelled in onPause.
	 */
	private Timer t;

	private ExpandableHeightGridView delinfoaddresses;
	private AdapterAddressGrid address_adapter;
	private TextView selectaddress;
	private EditText edt_type;
	private EditText edt_address;
	private EditText edt_email;
	private EditText edt_contact;

	private ArrayList<HashMap<String, String>> banners;
	/**
	 * Banner file names, in the same order as the banners rows.
	 */
	private ArrayList<String> url;

	// Calendar
	private int option;
	/**
	 * Starts at the current hour and minute when the view is created and is replaced by the time
	 * picker; used as the picker defaults and in the later datetime string.
	 */
	private int hour;
	private int minute;
	/**
	 * Deliver-later bounds, recomputed from the current time on each confirm tap.
	 */
	private Calendar minhours;
	private Calendar maxhours;
	/**
	 * Combines the date from the date picker with the hour and minute from the time picker; it is
	 * compared against minhours and maxhours.
	 */
	private Calendar myCalendar;

	// Shared Preferences
	private ShakeysApplication app;

	/**
	 * Either "now" or "later" once a schedule is chosen; copied to Constants.schedtype by the
	 * address popup's next button.
	 */
	private String schedtype = "";
	/**
	 * Unpadded "year-month-day hour:minute" text, copied to Constants.datetime by the next button.
	 */
	private String datetime = "";

	// Location
	private LocationManager locationManager;
	/**
	 * Index into address of the last saved address picked from the grid or the select dialog.
	 */
	private int addresspos = -1;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public FragmentDelivery() {

	}

	/**
	 * Builds the home view, clears leftover orders and flags, wires both delivery buttons to this
	 * fragment, sets up the banner pager with its indicator, starts the rotation timer and creates
	 * the date listener used by the later popup.
	 */
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {

		dbh = new DatabaseHelper(getActivity());
		ord = dbh.getAllOrder();
		user = dbh.getLoggedInUser();

		// Deletes each stored order by id; when the first delete reports false, it is tried once
		// more.
		if (ord.size() > 0) {
			for (int i = 0; i < ord.size(); i++) {
				if (!dbh.delOrderById(ord.get(i).get(OrderModel.ORDERID))) {
					dbh.delOrderById(ord.get(i).get(OrderModel.ORDERID));
				}
			}
		}

		// Created directly only to reach its prefs helpers and key constants.
		app = new ShakeysApplication();

		// Reset to 0 each time this view is created.
		app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA, 0);
		app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP, 0);
		app.saveToPrefs(getActivity(), app.PREFS_GET_A_CARD, 0);

		minflater = mInflater;
		View rootView = mInflater.inflate(R.layout.fragment_delivery_home, container, false);

		LinearLayout btn_for_myself = (LinearLayout) rootView.findViewById(R.id.btn_for_myself);
		btn_for_myself.setOnClickListener(this);
		LinearLayout btn_for_friend = (LinearLayout) rootView.findViewById(R.id.btn_for_friend);
		btn_for_friend.setOnClickListener(this);

		// Banners
		banners = dbh.getAllBanners();
		url = new ArrayList<String>();
		// url keeps the banner order, so page n shows banner row n.
		for (int i = 0; i < banners.size(); i++) {
			url.add(banners.get(i).get(BannersModel.FILENAME));
		}
		adapter = new AdapterDelivery(getFragmentManager(), url);
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		pager.setAdapter(adapter);

		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		// index is still -1 at this point; the timer moves it to the first page.
		pager.setCurrentItem(index);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e(TAG, "onPageSelected = " + position);
			}

			// Recording the scrolled position here makes the timer continue from the page the user
			// swiped to.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.e(TAG, "onPageScrolled = " + position);
				index = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.e(TAG, "onPageScrollStateChanged = " + state);
			}

		});

		// Rotates the banners every 3 seconds
		t = new Timer();
		// Runs with no initial delay and then every 3000 ms on the timer thread; the page change
		// is posted to the UI thread because views may be touched only there.
		t.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// With no banners nothing happens, which also keeps the wrap check below from
				// comparing against -1.
				if (url.size() > 0) {
					try {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Wraps after the last page; with 3 banners index goes 0, 1, 2,
								// then -1 and is incremented to 0.
								if (index == url.size() - 1) {
									index = -1;
								}
								index++;
								pager.setAdapter(adapter);
								pager.setCurrentItem(index);
								adapter.notifyDataSetChanged();
							}
						});
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

				}
			}
		}, 0, 3000);

		// Starts at the current moment; the date listener changes only the date fields and the
		// time listener only hour and minute.
		myCalendar = Calendar.getInstance();

		hour = myCalendar.get(Calendar.HOUR_OF_DAY);
		minute = myCalendar.get(Calendar.MINUTE);

		// Assigned here, although the field is declared further down.
		date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				updateLabel();
			}

		};

		return rootView;
	}

	/**
	 * Stops the banner rotation. A cancelled Timer cannot be scheduled again, and a new one is
	 * created only in onCreateView.
	 */
	@Override
	public void onPause() {
		t.cancel();

		super.onPause();
	}

	/**
	 * Both buttons clear all orders and save the delivery type, 0 for myself and 1 for a friend,
	 * before opening the card question. The address step later reads that type to choose the
	 * address list and the friend fields.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_for_myself:
			dbh.delOrderAll();
			app.saveToPrefs(getActivity(), app.PREFS_DELIVERY_TYPE, 0);
			showAccCon(v);
			break;
		case R.id.btn_for_friend:
			dbh.delOrderAll();
			app.saveToPrefs(getActivity(), app.PREFS_DELIVERY_TYPE, 1);
			showAccCon(v);
			break;
		}
	}

	/**
	 * Builds the card-question popup. Each of its three choices saves PREFS_USER_TYPE and moves on
	 * to the schedule popup, and the visible options and texts depend on login state, the stored
	 * card number and the delivery type.
	 */
	private void showAccCon(final View view) {

		LayoutInflater inflater = minflater;

		View popupView = inflater.inflate(R.layout.fragment_delivery_acccon, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		TextView tv_con_dis = (TextView) popupView.findViewById(R.id.acccondismiss);
		tv_con_dis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		LinearLayout withscard = (LinearLayout) popupView.findViewById(R.id.withscard);
		withscard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2. When nobody is logged in, FragmentAccConfirmation is added to
				// baseFramelayout with tofragment "product" on the back stack instead of opening
				// the schedule popup.
				app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 2);
				if (dbh.isUserLoggedIn() == false) {
					FragmentAccConfirmation f = new FragmentAccConfirmation();
					Bundle arg = new Bundle();
					arg.putString("tofragment", "product");
					f.setArguments(arg);
					getFragmentManager().beginTransaction().add(R.id.baseFramelayout, f)
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
					popupWindow.dismiss();
				} else {
					popupWindow.dismiss();
					showDeliverNowLater(view);
				}

			}
		});

		LinearLayout withoutscard = (LinearLayout) popupView.findViewById(R.id.withoutscardlike);
		withoutscard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1, then straight to the schedule popup.
				app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 1);
				popupWindow.dismiss();
				showDeliverNowLater(view);
			}
		});

		final TextView withoutscardnotliketxt = (TextView) popupView.findViewById(R.id.withoutscardnotliketxt);

		LinearLayout withoutscardnotlike = (LinearLayout) popupView.findViewById(R.id.withoutscardnotlike);
		withoutscardnotlike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0, then straight to the schedule popup.
				app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 0);
				popupWindow.dismiss();
				showDeliverNowLater(view);
			}
		});

		final TextView accquestion = (TextView) popupView.findViewById(R.id.accquestion);

		// A logged-in user whose card number is neither null nor the text "null" skips the
		// question: type 2 is saved and the schedule popup opens directly, after which popupWindow
		// refers to that popup.
		if (dbh.isUserLoggedIn() && user.get(0).get(UserModel.SUPERCARDNO) != null && !"null".equals(user.get(0).get(UserModel.SUPERCARDNO))) {
			app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 2);
			popupWindow.dismiss();
			showDeliverNowLater(view);
		}

		// These checks run in order, and later ones overwrite the texts set by earlier ones. For
		// friend delivery (type 1), the three last checks cover every login and card case, so the
		// withoutscardlike option is always hidden.
		if (dbh.isUserLoggedIn() && user.get(0).get(UserModel.SUPERCARDNO) != null && !"null".equals(user.get(0).get(UserModel.SUPERCARDNO))) {
			withoutscard.setVisibility(View.GONE);
			withoutscardnotliketxt.setText("No, I would like to use it next time.");
		}

		if (dbh.isUserLoggedIn() && (user.get(0).get(UserModel.SUPERCARDNO) == null || "null".equals(user.get(0).get(UserModel.SUPERCARDNO)))) {
			accquestion.setText("Do you have a Supercard?");
		}

		if (dbh.isUserLoggedIn() == false) {
			accquestion.setText("Do you have a Supercard?");
		}

		if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1 && dbh.isUserLoggedIn() == false) {
			withoutscard.setVisibility(View.GONE);
			accquestion.setText("Do you have a Supercard?");
			withoutscardnotliketxt.setText("No, I would like to get one next time.");
		}

		if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1 && dbh.isUserLoggedIn() && user.get(0).get(UserModel.SUPERCARDNO) != null && !"null".equals(user.get(0).get(UserModel.SUPERCARDNO))) {
			withoutscard.setVisibility(View.GONE);
			withoutscardnotliketxt.setText("No, I would like to use it next time.");
			accquestion.setText("Do you want to use your Supercard?");
		}

		if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1 && dbh.isUserLoggedIn() && (user.get(0).get(UserModel.SUPERCARDNO) == null || "null".equals(user.get(0).get(UserModel.SUPERCARDNO)))) {
			withoutscard.setVisibility(View.GONE);
			withoutscardnotliketxt.setText("No, I would like to get one next time.");
			accquestion.setText("Do you have a Supercard?");
		}

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Set in onCreateView; it writes the picked date into myCalendar and refreshes the date label.
	 */
	private DatePickerDialog.OnDateSetListener date;

	/**
	 * Writes myCalendar's date as a two-digit month, two-digit day and four-digit year, separated
	 * by slashes, replacing the placeholder the later handler checks for.
	 */
	private void updateLabel() {

		String myFormat = "MM/dd/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.CHINA);

		delinfolaterdate.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Builds the schedule popup. "Now" stamps the current time; "later" validates the picked date
	 * and time against a 2 to 72 hour window. Both save schedtype and datetime and then open the
	 * address popup.
	 */
	private void showDeliverNowLater(final View view) {

		LayoutInflater inflater = minflater;

		View popupView = inflater.inflate(R.layout.fragment_delivery_info_now_later, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);

		TextView delinfolaterdismiss = (TextView) popupView.findViewById(R.id.delinfolaterdismiss);
		// Kept in a field so the later handler can write the formatted schedule into it.
		delinfodellatertxt = (TextView) popupView.findViewById(R.id.delinfodellatertxt);
		delinfolaterdismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		LinearLayout delinfodelnow = (LinearLayout) popupView.findViewById(R.id.delinfodelnow);
		delinfodelnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deliver Now uses the current date and time at the moment of the tap.
				Calendar now = Calendar.getInstance();
				int day = now.get(Calendar.DATE);
				int month = now.get(Calendar.MONTH);
				int year = now.get(Calendar.YEAR);

				int h = now.get(Calendar.HOUR_OF_DAY);
				int m = now.get(Calendar.MINUTE);

				// Calendar.MONTH is zero-based, hence month + 1, and nothing is zero-padded; month
				// index 0, day 3 at 9:05 gives "...-1-3 9:5".
				String f_date = Integer.toString(year) + "-" + Integer.toString((month + 1)) + "-" + Integer.toString(day) + " " + h + ":" + m;

				datetime = f_date;

				// Highlights the tapped row itself, which is also the anchor passed to the address
				// popup.
				v.setBackgroundResource(R.drawable.yellow_gradient);

				schedtype = "now";

				popupWindow.dismiss();

				showDeliverAddress(v);
			}
		});

		LinearLayout delinfodellater = (LinearLayout) popupView.findViewById(R.id.delinfodellater);
		delinfodellater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label texts are compared with these literal placeholders; any other text
				// counts as picked.
				if ("mm/dd/yyyy".equals(delinfolaterdate.getText().toString())) {
					showPopUp("Insert date.");
				} else if ("-- : -- --".equals(delinfolatertime.getText().toString())) {
					showPopUp("Insert time.");
				} else {
					// Accepts times from 2 hours to 72 hours after now. If it is 10:00 now, 11:30
					// is rejected as too early and 13:00 passes.
					minhours = Calendar.getInstance();
					minhours.add(Calendar.HOUR_OF_DAY, 2);

					maxhours = Calendar.getInstance();
					maxhours.add(Calendar.HOUR_OF_DAY, 72);

					Log.e(TAG, "set date = " + myCalendar.getTimeInMillis() + " and current date = " + minhours.getTimeInMillis());

					if (myCalendar.getTimeInMillis() < minhours.getTimeInMillis()) {
						showPopUp("For Deliver Later, Time should be at least two hours prior to ordering");
					} else if (myCalendar.getTimeInMillis() > maxhours.getTimeInMillis()) {
						showPopUp("For Deliver Later, time should not exceed 3 days prior to ordering.");
					} else {

						schedtype = "later";

						int day = myCalendar.get(Calendar.DATE);
						int month = myCalendar.get(Calendar.MONTH);
						int year = myCalendar.get(Calendar.YEAR);

						// Uses the hour and minute fields rather than myCalendar; the time picker
						// sets both to the same values.
						String f_date = Integer.toString(year) + "-" + Integer.toString((month + 1)) + "-" + Integer.toString(day) + " " + hour + ":" + minute;

						datetime = f_date;

						// Hours from 12 on are shown with PM (above 12 as hour - 12), and minutes
						// below 10 get a leading zero. For example, 15:05 becomes "3:05 PM".
						// Constants.formatdatetime receives the same text shown in the label.
						if (hour >= 12) {
							if (minute < 10) {
								// The weekday comes from the default locale and the month name
								// from Locale.US, so only the month is always in English.
								delinfodellatertxt.setText(String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour > 12 ? hour - 12 : hour) + ":" + "0" + minute + " PM");
								Constants.formatdatetime = String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour > 12 ? hour - 12 : hour) + ":" + "0" + minute + " PM";
							} else {
								delinfodellatertxt.setText(String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour > 12 ? hour - 12 : hour) + ":" + minute + " PM");
								Constants.formatdatetime = String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour > 12 ? hour - 12 : hour) + ":" + minute + " PM";
							}
						} else {
							// Hour 0 is shown as 12, so 0:07 becomes "12:07 AM".
							if (minute < 10) {
								delinfodellatertxt.setText(String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour == 0 ? 12 : hour) + ":" + "0" + minute + " AM");
								Constants.formatdatetime = String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour == 0 ? 12 : hour) + ":" + "0" + minute + " AM";
							} else {
								delinfodellatertxt.setText(String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour == 0 ? 12 : hour) + ":" + minute + " AM");
								Constants.formatdatetime = String.format("%tA", myCalendar) + ", " + String.format(Locale.US, "%tB", myCalendar) + " " + Integer.toString(day) + ", " + Integer.toString(year) + " " + (hour == 0 ? 12 : hour) + ":" + minute + " AM";
							}
						}

						popupWindow.dismiss();
						// Here the anchor view of this popup is highlighted, while the now branch
						// highlights the tapped row.
						view.setBackgroundResource(R.drawable.yellow_gradient);

						showDeliverAddress(v);
					}
				}
			}
		});

		delinfolaterdate = (TextView) popupView.findViewById(R.id.delinfolaterdate);
		delinfolaterdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens at myCalendar's current date; the result goes through the date listener to
				// updateLabel.
				new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		delinfolatertime = (TextView) popupView.findViewById(R.id.delinfolatertime);
		delinfolatertime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// false asks for the 12-hour picker layout; the picker starts at the hour and
				// minute fields.
				new TimePickerDialog(getActivity(), timePickerListener, hour, minute, false).show();
			}
		});

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Stores the picked time in the fields and in myCalendar. The label shows a padded 12-hour
	 * value without AM or PM: 15:05 shows "03:05", 12:30 shows "12:30" and 0:30 shows "00:30".
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			myCalendar.set(Calendar.HOUR_OF_DAY, hour);
			myCalendar.set(Calendar.MINUTE, minute);

			int displayHour = hour > 12 ? hour - 12 : hour;

			delinfolatertime.setText(new StringBuilder().append(pad(displayHour)).append(":").append(pad(minute)));
		}
	};

	/**
	 * Builds the address popup. The user picks a saved address from the grid or the select dialog
	 * (option 1), or fills the new-address fields by hand or from the current location (option 2).
	 * The next button validates the choice, fills Constants and starts Polygon.
	 */
	private void showDeliverAddress(View view) {

		LayoutInflater inflater = minflater;

		View popupView = inflater.inflate(R.layout.fragment_delivery_info_set_address, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// Reset on each open, so tapping next without choosing anything shows "No delivery
		// address!".
		option = 0;

		final TextView delinfolaterdismiss = (TextView) popupView.findViewById(R.id.delinfolaterdismiss);

		final LinearLayout delinfoselectaddress = (LinearLayout) popupView.findViewById(R.id.delinfoselectaddress);

		final LinearLayout delinfosaveaddress = (LinearLayout) popupView.findViewById(R.id.delinfosaveaddress);
		final LinearLayout delinfoaddressnext = (LinearLayout) popupView.findViewById(R.id.delinfoaddressnext);

		final LinearLayout delinfousecurrentlocation = (LinearLayout) popupView.findViewById(R.id.delinfousecurrentlocation);
		final LinearLayout delinfoemailaddlinear = (LinearLayout) popupView.findViewById(R.id.delinfoemailaddlinear);

		final LinearLayout delinfoaddnew = (LinearLayout) popupView.findViewById(R.id.delinfoaddnew);

		final LinearLayout delinfoaddnewfields = (LinearLayout) popupView.findViewById(R.id.delinfoaddnewfields);
		TextView delinfoaddresslabel = (TextView) popupView.findViewById(R.id.delinfoaddresslabel);

		final LinearLayout delinfoaddresstxt = (LinearLayout) popupView.findViewById(R.id.delinfoaddresstxt);
		final TextView delinfoaddressdetails = (TextView) popupView.findViewById(R.id.delinfoaddressdetails);

		delinfocity = (TextView) popupView.findViewById(R.id.delinfocity);
		edt_type = (EditText) popupView.findViewById(R.id.delinfoaddtype);
		edt_address = (EditText) popupView.findViewById(R.id.delinfoadd);
		edt_email = (EditText) popupView.findViewById(R.id.delinfoemailadd);
		edt_contact = (EditText) popupView.findViewById(R.id.delinfoaddconno);

		// A guest (no logged-in user row) has no saved addresses.
		final String userid = user.size() > 0 ? user.get(0).get(UserModel.USERID) : "";
		// Type 0 lists the user's own addresses and hides the email row. Type 1 lists friend
		// addresses, shows the email row and relabels the type field as the friend's name.
		if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
			// Saved addresses come from the user's own list or the friend list, depending on
			// PREFS_DELIVERY_TYPE.
			address = dbh.getUserAddress(userid);
			delinfoemailaddlinear.setVisibility(View.GONE);
			delinfoaddresslabel.setText("Address Title");

			edt_type.setHint("Ex. : Home, Office, etc.");
		} else {
			address = dbh.getUserAddressForFriend(userid);
			delinfoemailaddlinear.setVisibility(View.VISIBLE);
			delinfoaddresslabel.setText("Friend's Name");

			edt_type.setHint("");
		}
		// Hides the saved-address section when there is nothing to pick.
		if (address.size() == 0) {
			delinfosaveaddress.setVisibility(View.GONE);
		}

		AdapterUserProfileAddressType adapter = new AdapterUserProfileAddressType(getActivity(), address);
		ListView savedaddlist = (ListView) popupView.findViewById(R.id.savedaddresslist);
		savedaddlist.setAdapter(adapter);

		delinfolaterdismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a back step: from the new-address fields it returns to the choice view
				// and resets option to 0; otherwise it closes the popup.
				if (delinfoaddnewfields.getVisibility() == View.VISIBLE) {
					delinfoaddnewfields.setVisibility(View.GONE);
					delinfoaddresstxt.setVisibility(View.GONE);
					delinfoselectaddress.setVisibility(View.VISIBLE);
					delinfousecurrentlocation.setVisibility(View.VISIBLE);
					delinfoaddnew.setVisibility(View.VISIBLE);
					option = 0;
				} else {
					popupWindow.dismiss();
				}
			}
		});

		delinfoaddressnext.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Copied before any branch, so Constants are updated even when validation below
				// fails.
				Constants.schedtype = schedtype;
				Constants.datetime = datetime;

				if (option == 1) {
					// A saved address passes the text built at selection time and no AddressModel
					// list.
					new Polygon(getActivity(), Constants.address, Constants.datetime, null, option).execute();
				} else if (option == 2) {
					// Fields are checked in order and only the first empty one is reported; the
					// email format is checked only for friend delivery.
					if ("".equals(edt_type.getText().toString())) {
						if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1) {
							showPopUp("Please insert Friend's Name.");
						} else {
							showPopUp("Please insert Address Type.");
						}
					} else if ("".equals(edt_address.getText().toString())) {
						showPopUp("Please insert Address.");
					} else if ("".equals(delinfocity.getText().toString())) {
						showPopUp("Please select City.");
					} else if ("".equals(edt_contact.getText().toString())) {
						showPopUp("Please insert Contact Number.");
					} else if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1 && !isEmailValid(edt_email.getText().toString())) {
						showPopUp("Please insert your friends valid email address.");
					} else {
						// address_id -1 marks an address that is not one of the saved entries. The
						// single AddressModel carries type, address, contact, city and email to
						// Polygon.
						Constants.address = edt_address.getText().toString() + ", " + delinfocity.getText().toString();
						Constants.address_id = -1;
						ArrayList<AddressModel> types = new ArrayList<AddressModel>();
						types.add(new AddressModel(edt_type.getText().toString(), edt_address.getText().toString(), edt_contact.getText().toString(), delinfocity.getText().toString(), edt_email.getText().toString()));
						new Polygon(getActivity(), Constants.address, Constants.datetime, types, option).execute();
					}
				} else {
					showPopUp("No delivery address!");
				}
			}
		});

		delinfoaddresses = (ExpandableHeightGridView) popupView.findViewById(R.id.delinfoaddresses);
		address_adapter = new AdapterAddressGrid(getActivity(), address);
		delinfoaddresses.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a cell sets option 1 and stores its position as address_id.
				// Constants.address becomes "type, address, city" for that row.
				option = 1;
				addresspos = position;

				Constants.address_id = addresspos;
				Constants.address = address.get(addresspos).get(AddressModel.TYPE) + ", " + address.get(addresspos).get(AddressModel.ADDRESS) + ", " + address.get(addresspos).get(AddressModel.CITY);

				Log.e(TAG, "address " + address.get(addresspos).get(AddressModel.ADDRESS));

				// Marks the chosen cell in the grid adapter so it can be redrawn as selected.
				address_adapter.setSelected(position);
				address_adapter.notifyDataSetChanged();
			}
		});
		delinfoaddresses.setAdapter(address_adapter);
		delinfoaddresses.setExpanded(true);

		delinfousecurrentlocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires both providers to be enabled, but reads only the network provider's
				// last known fix. With no fix or no geocoder result, the fields keep their current
				// text, and option still becomes 2 with the entry fields shown.
				if (isGpsEnabled()) {
					locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
					Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
						try {
							// Stored before geocoding, so the coordinates are kept even if
							// getFromLocation throws IOException.
							Constants.Lat = "" + location.getLatitude();
							Constants.Lng = "" + location.getLongitude();
							// Asks for at most one result; its first address line fills the
							// address field and its locality fills the city label.
							List<Address> listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
							if (null != listAddresses && listAddresses.size() > 0) {

								String address = listAddresses.get(0).getAddressLine(0);
								String locality = listAddresses.get(0).getLocality();
								String adminArea = listAddresses.get(0).getAdminArea();
								String country = listAddresses.get(0).getCountryName();
								String postalCode = listAddresses.get(0).getPostalCode();
								String featureName = listAddresses.get(0).getFeatureName();
								Log.d("FragDelivery", "Lat >> " + address + " - " + locality + " - " + adminArea + " - " + featureName);

								edt_address.setText(address);
								delinfocity.setText(locality);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					option = 2;
					delinfoaddresstxt.setVisibility(View.GONE);
					delinfoselectaddress.setVisibility(View.GONE);
					delinfousecurrentlocation.setVisibility(View.GONE);
					delinfoaddnew.setVisibility(View.GONE);
					delinfoaddnewfields.setVisibility(View.VISIBLE);
				} else {
					// Only shows an alert; its Ok button opens the system location settings, and
					// option and the popup stay unchanged.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setMessage("GPS not enabled");
					alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});

		delinfoaddnew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to manual entry with option 2 and clears address, city, email and
				// contact; the type field keeps its text.
				option = 2;
				delinfoaddresstxt.setVisibility(View.GONE);
				delinfoselectaddress.setVisibility(View.GONE);
				delinfousecurrentlocation.setVisibility(View.GONE);
				delinfoaddnew.setVisibility(View.GONE);
				delinfoaddnewfields.setVisibility(View.VISIBLE);

				edt_address.setText("");
				delinfocity.setText("");
				edt_email.setText("");
				edt_contact.setText("");

			}
		});

		delinfocity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Select City");
				// The city list is fetched again when an item is picked, so the picked index maps
				// to the right name only while both calls return the same order.
				builder.setItems(dbh.getAllCities(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						delinfocity.setText(dbh.getAllCities()[item]);
					}
				});
				builder.show();
			}
		});

		delinfoselectaddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String[] address_types;

				// The dialog index is used as an index into address, so these title lists must
				// have the same order and length as that list.
				if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
					address_types = dbh.getUserAddressType(userid);
				} else {
					address_types = dbh.getUserFriendAddressType(userid);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Select Address");
				builder.setItems(address_types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						option = 1;
						addresspos = item;

						Constants.address_id = addresspos;
						Constants.address = address.get(addresspos).get(AddressModel.TYPE) + ", " + address.get(addresspos).get(AddressModel.ADDRESS) + ", " + address.get(addresspos).get(AddressModel.CITY);

						// Shows the chosen "type, address, city" text under the select button.
						delinfoaddresstxt.setVisibility(View.VISIBLE);
						delinfoaddressdetails.setText(Constants.address);
					}
				});
				builder.show();
			}
		});

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * True only when both the GPS and network providers are enabled.
	 */
	private boolean isGpsEnabled() {

		LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER) && service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return enabled;
	}

	/**
	 * Zero-pads single digits: 5 gives "05" and 12 gives "12".
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Plain message alert whose Okay button only dismisses it.
	 */
	private void showPopUp(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.show();
	}

	private boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
}
