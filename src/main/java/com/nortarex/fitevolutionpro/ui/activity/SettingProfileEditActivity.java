/*
 * Lets the user edit a stored fitness profile: birth year, gender, height, weight, country, phone
 * number and an agreement flag. onCreate binds two service managers, then GetDataFromDB loads the
 * profile and SetDataToGUI fills the form, converting height and weight into the unit picked from
 * the device locale. The submit button validates every field, saves the profile to the local
 * database, sends it to the server through the HTTP manager and asks the SAP manager to sync it.
 * The server's reply arrives on LoginHandler and closes the screen on success. UIHandler opens
 * workout or video screens when the SAP manager posts those messages, and both handlers are
 * registered only between onResume and onPause.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.LevelScoreDAO;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingProfileEditActivity extends AppCompatActivity {

	private static final String TAG = "SettingProfileEditActivity";

	/**
	 * Receives workout and video messages from the SAP manager; it is pushed in onResume and
	 * popped in onPause.
	 */
	private UIHandler							mUIHandler = null;					
	private SapServiceBindManager				mSapServiceBindManager = null;
	/**
	 * Receives the server's reply to the profile update; it is pushed to and popped from the HTTP
	 * manager together with mUIHandler.
	 */
	private LoginHandler						mLoginHandler = null;
	private HttpServiceBindManager				mHttpServiceBindManager = null;
	
	private PopupManager						mPopupManager = null;

	private EditText							mEtUserYear = null;
	/**
	 * Gender codes compared with the value UserProfileDAO stores; mGender keeps -1 until one is
	 * loaded or a gender button is pressed.
	 */
	private final static int					GENDER_MAN = 1;
	private final static int					GENDER_WOMAN = 2;
	private LinearLayout						mLlManButton = null;
	private LinearLayout						mLlWomanButton = null;
	private EditText							mEtUserHeight = null;
	private EditText							mEtUserWeight = null;
	private Spinner								mSpCountries = null;
	private EditText							mEtPhoneNumber = null;
	private LinearLayout						mLlAgreeCheckBox = null;
	private ImageView							mIvAgreeCheckBox = null;
	private RelativeLayout						mRlSubmitButton = null;
	
	/**
	 * Profile values filled by GetDataFromDB, with -1 meaning not loaded; mYear is a birth year
	 * derived from the stored age, not a stored value.
	 */
	private int									mYear = -1;
	private int									mGender = -1;
	private double								mHeight = -1;
	private double								mWeight = -1;
	/**
	 * Units the stored height and weight were saved in, where 1 means cm / kg and 2 means inch /
	 * pound; SetDataToGUI compares them with the locale unit.
	 */
	private int									mHeightUnit = 1;
	private int									mWeightUnit = 1;
	private String								mPhoneNumber = null;
	/**
	 * Upper-case country code that serves as the default region for every phone parse and as the
	 * spinner entry to select; the spinner listener replaces it with each selected entry.
	 */
	private String								mCountry = null;
	/**
	 * Stored agreement flag, read only by SetDataToGUI; the submit path reads the checkbox's
	 * selected state instead.
	 */
	private int									mAgree = -1;
	/**
	 * Device locale country, which alone decides whether the form shows and expects metric or inch
	 * / pound values.
	 */
	private String								mUnitContry = null;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Fitness.logi(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_setting_profile_edit);

		/* Set Notification Bar */
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.rgb(0, 0, 0));

		/* Create PopupManager */
		if(mPopupManager == null)
			mPopupManager = new PopupManager(this);
		
		/* Create UIHandler */
		if(mUIHandler == null)
			mUIHandler = new UIHandler();

		/* Get SapServiceBindManager Instance */
		if(mSapServiceBindManager == null)
			mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
		// BindService runs on every create, while the HTTP manager below is bound only when its
		// field was still null.
		mSapServiceBindManager.BindService();
		
		/* Create LoginHandler */
		if(mLoginHandler == null)
			mLoginHandler = new LoginHandler();
		
		/* Get HttpServiceBindManager Instance */
		if(mHttpServiceBindManager == null) {
			mHttpServiceBindManager = HttpServiceBindManager.GetInstance(this.getApplicationContext());
			mHttpServiceBindManager.BindService();
		}
		
		/* Set default country */
		mUnitContry = Locale.getDefault().getCountry();
		Fitness.logi(TAG, "Default Country : "+mUnitContry);
		
		/* Use that default information to Initialize resource */
		DrawToolbar();
		// InitResource must run first: it looks up the views that SetDataToGUI writes into, and
		// GetDataFromDB must fill the fields before SetDataToGUI reads them.
		InitResource();

		GetDataFromDB();
		SetDataToGUI();

	}

	@Override
	public void onBackPressed() {
		Fitness.logi(TAG, "onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		Fitness.logi(TAG, "onPause");
		// Each pause removes exactly the handlers that onResume added, keeping the pushes and pops
		// paired across repeated pause and resume cycles.
		if(mSapServiceBindManager != null)
			mSapServiceBindManager.PopUIHandler(mUIHandler);
		
		if(mHttpServiceBindManager != null)
			mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Fitness.logi(TAG, "onResume");
		if(mSapServiceBindManager != null)
			mSapServiceBindManager.PushUIHandler(mUIHandler);
		
		if(mHttpServiceBindManager != null)
			mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Fitness.logi(TAG, "onDestroy");
		
		// The SAP manager reference is only dropped here, while the HTTP manager is also unbound
		// before its reference is dropped.
		mUIHandler = null;
		mSapServiceBindManager = null;
		mLoginHandler = null;
		
		if(mHttpServiceBindManager != null) {
			mHttpServiceBindManager.UnBindService();
			mHttpServiceBindManager = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(@SuppressWarnings("NullableProblems") Configuration newConfig) {
		Fitness.logi(TAG, "onConfigurationChanged : "+newConfig.toString());

		// Any configuration change delivered to this activity restarts the app at SplashActivity;
		// the clear-task flags remove this screen and the rest of the back stack, so unsaved form
		// input is lost.
		Intent intent = new Intent(getBaseContext(), SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);

		super.onConfigurationChanged(newConfig);
	}

	public void DrawToolbar(){

		Fitness.logi(TAG, "DrawToolbar");
		
		LinearLayout ivMenuBack = (LinearLayout)findViewById(R.id.iv_menu_back);
		// The back area only calls onBackPressed, which leaves the screen without saving anything.
		ivMenuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	public void InitResource(){

		Fitness.logi(TAG, "InitResource");
		
		mEtUserYear = (EditText)findViewById(R.id.et_user_year);

		mLlManButton = (LinearLayout)findViewById(R.id.ll_man_button);
		// The two gender buttons act as a radio pair: each click selects its own button, clears
		// the other and stores its code in mGender.
		mLlManButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLlManButton.setSelected(true);
				mLlWomanButton.setSelected(false);
				mGender = GENDER_MAN;
			}
		});

		mLlWomanButton = (LinearLayout)findViewById(R.id.ll_woman_button);
		mLlWomanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLlWomanButton.setSelected(true);
				mLlManButton.setSelected(false);
				mGender = GENDER_WOMAN;
			}
		});

		mEtUserHeight = (EditText)findViewById(R.id.et_user_height);
		mEtUserWeight = (EditText)findViewById(R.id.et_user_weight);
		
		mSpCountries = (Spinner)findViewById(R.id.spinner_countries);
		// Entries come from the countries string array; the entry text is what mCountry receives
		// and what getPosition in SetDataToGUI must match.
		ArrayAdapter<CharSequence> countriesAdapter = ArrayAdapter.createFromResource(this, R.array.countries, android.R.layout.simple_spinner_item);
		countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCountries.setAdapter(countriesAdapter);
		mSpCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every selection, including the one the spinner reports after its first layout,
				// overwrites mCountry with the entry text used later as the phone parsing region.
				mCountry = (String)mSpCountries.getSelectedItem();
				Fitness.logi(TAG, "onItemSelected : "+mCountry );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		mEtPhoneNumber = (EditText)findViewById(R.id.et_phone_number);
		
		mIvAgreeCheckBox = (ImageView)findViewById(R.id.iv_check_agree);
		mLlAgreeCheckBox = (LinearLayout)findViewById(R.id.ll_area_check_agree);
		// The row and the icon toggle one shared state: the selected flag on mLlAgreeCheckBox is
		// the only record of agreement, and the icon image is swapped to match it.
		mLlAgreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mLlAgreeCheckBox.isSelected()) {
					mLlAgreeCheckBox.setSelected(false);
					mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_off);
				} else {
					mLlAgreeCheckBox.setSelected(true);
					mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_on);
				}
					
			}
		});

		// Same toggle as the row, so tapping either view flips the single shared flag.
		mIvAgreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mLlAgreeCheckBox.isSelected()) {
					mLlAgreeCheckBox.setSelected(false);
					mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_off);
				} else {
					mLlAgreeCheckBox.setSelected(true);
					mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_on);
				}
					
			}
		});

		/* 1 : cm / kg, 2 : inch / pound */
		int HeightUnit = 1;
		int WeightUnit = 1;
		// Only a locale country of US or GB, in either case, switches both units to inch / pound;
		// any other code, including an empty one, stays metric. The same test is repeated in the
		// submit handler and in SetDataToGUI, so all three must change together.
		if(mUnitContry.equals("us") || mUnitContry.equals("US") 
				|| mUnitContry.equals("gb") || mUnitContry.equals("GB")) {
			HeightUnit = 2;
			WeightUnit = 2;
		}
		
		/* Set init height & weight unit */
		if(HeightUnit == 1)
			mEtUserHeight.setHint(R.string.hint_user_height_cm);
		else
			mEtUserHeight.setHint(R.string.hint_user_height_in);
		if(WeightUnit == 1)
			mEtUserWeight.setHint(R.string.hint_user_weight_kg);
		else
			mEtUserWeight.setHint(R.string.hint_user_weight_lb);
		
		mRlSubmitButton = (RelativeLayout)findViewById(R.id.rl_submit_button);
		mRlSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Year, height and weight are read untrimmed, so surrounding spaces fail the
				// validators' patterns; the phone number is trimmed, and toString never yields
				// null here.
				String yearInput = mEtUserYear.getText().toString();
				String heightInput = mEtUserHeight.getText().toString();
				String weightInput = mEtUserWeight.getText().toString();
				String phonNumberInput = mEtPhoneNumber.getText().toString().trim();
				boolean agree = mLlAgreeCheckBox.isSelected();
				
				int agreeValue = (agree) ? 1 : 0;
				
				int HeightUnit = 1;
				int WeightUnit = 1;
				// Entered values are taken to be in the locale unit, the same unit SetDataToGUI
				// converted them into for display.
				if(mUnitContry.equals("us") || mUnitContry.equals("US") 
						|| mUnitContry.equals("gb") || mUnitContry.equals("GB")) {
					HeightUnit = 2;
					WeightUnit = 2;
				}
				
				// All five checks run without short-circuiting, so each invalid field gets logged,
				// while the popup below reports only the first failure in this order.
				boolean year = IsValidYear(yearInput);
				boolean gender = IsValidGender(mGender);
				boolean height = IsValidHeight(heightInput, HeightUnit);
				boolean weight = IsValidWeight(weightInput, WeightUnit);
				boolean phoneNumber = IsValidPhoneNumber(phonNumberInput, agreeValue);
				
				if(year && gender && height && weight && phoneNumber) {
					
					// These parses cannot throw, because each string already matched the pattern
					// its validator checks.
					int intYear = Integer.parseInt(yearInput);
					double doubleHeight = Double.parseDouble(heightInput);
					double doubleWeight = Double.parseDouble(weightInput);
					
					// convertE164Format returns null when the library rejects the text, so the
					// number that is saved and sent can be null.
					if(phonNumberInput != null)
						phonNumberInput = convertE164Format(phonNumberInput);

					// The local save happens before the network check, so the profile is stored
					// even when the server request is skipped for lack of a connection.
					SaveUserProfileToDB(intYear, doubleHeight, doubleWeight, HeightUnit, WeightUnit, mGender, 
							mCountry, phonNumberInput, agreeValue);
					
					MyCalendar.GetInstance();
					Date curDate = MyCalendar.GetCurrentDate();
					// Age is rebuilt with the same formula as SaveUserProfileToDB, current year
					// minus birth year plus one: with current year Y and birth year Y - 29 it
					// gives 30.
					int year2 = MyCalendar.GetYear(curDate) - intYear + 1;
					LevelScoreDAO levelScoreDAO = LevelScoreDAO.GetInstance(getApplicationContext());
					int indoorLevel = levelScoreDAO.GetIndoorLevel();
					double indoorScore = levelScoreDAO.GetIndoorScore();
					UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());
					// The indoor timestamp comes from the user profile store, while the outdoor
					// values and timestamp come from the level store.
					long indoorTimestamp = userProfileDAO.GetTimestamp();
					int outdoorLevel = levelScoreDAO.GetOutdoorLevel();
					double outdoorScore = levelScoreDAO.GetOutdoorScore();
					long outdoorTimestamp = levelScoreDAO.GetOutdoorUpdateTimestamp();
					
					RequestUpdateUserProfile(year2, mGender, doubleHeight, doubleWeight, HeightUnit, WeightUnit, mCountry, phonNumberInput, agreeValue, 
							indoorLevel, indoorScore, indoorTimestamp, outdoorLevel, outdoorScore, outdoorTimestamp);
					// Sync is requested whether or not the HTTP request was actually sent.
					if(mSapServiceBindManager != null) {
						mSapServiceBindManager.UserProfileSync();
					} else
						Fitness.loge(TAG, "mSapServiceBindManager : is Null!!");
					
				} else {
					// At least one check failed in this branch, so one of the codes below always
					// replaces 0.
					int ErrorCode = 0;
					if(year == false)
						ErrorCode = PopupManager.INPUT_ILLEGAL_YEAR;
					else if(gender == false)
						ErrorCode = PopupManager.INPUT_ILLEGAL_GENDER;
					else if(height == false)
						ErrorCode = PopupManager.INPUT_ILLEGAL_HEIGHT;
					else if(weight == false)
						ErrorCode = PopupManager.INPUT_ILLEGAL_WEIGHT;
					else if(phoneNumber == false)
						ErrorCode = PopupManager.INPUT_ILLEGAL_PHONE_NUMBER;
					
					mPopupManager.ShowInputIllegalPopup(ErrorCode);
				}
				
			}
		});
	}

	private void GetDataFromDB() {
		
		Fitness.logi(TAG, "GetDataFromDB");
		
		MyCalendar.GetInstance();
		Date curDate = MyCalendar.GetCurrentDate();
		
		/* User Profile */
		UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());
		int age = userProfileDAO.GetAge();
		// Birth year is the inverse of the age formula in SaveUserProfileToDB: age 30 in year Y
		// gives Y - 29, and saving Y - 29 in year Y gives back 30.
		mYear = MyCalendar.GetYear(curDate) - age + 1;
		
		mGender = userProfileDAO.GetGender();
		mHeight = userProfileDAO.GetHeight();
		mWeight = userProfileDAO.GetWeight();
		
		mHeightUnit = userProfileDAO.GetHeightUnit();
		mWeightUnit = userProfileDAO.GetWeightUnit();
		
		Fitness.logi(TAG, "Debug : " + String.format("height : %.1f, weight : %.1f, height unit : %d, weight unit : %d"
				, mHeight, mWeight, mHeightUnit, mWeightUnit));
		
		mPhoneNumber = userProfileDAO.GetPhoneNumber(); 
		mCountry = userProfileDAO.GetCountry();
		
		// With no stored country, the SIM country is tried first and then the network country. The
		// result is upper-cased so spinner lookup and phone parsing receive the same code.
		if(mCountry == null) {
			
			/* Use Main SIM */
			TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			mCountry = manager.getSimCountryIso();
			
			/* If Sim country is null, Use Network country */			
			if(mCountry == null || mCountry.equals(""))
				mCountry = manager.getNetworkCountryIso();
			
		}
		if(mCountry != null)
			mCountry = mCountry.toUpperCase();
	
		Fitness.logi(TAG, "PhoeNumber: "+mPhoneNumber);
		mAgree = userProfileDAO.GetSNSAgree();
		
	}

	private void SetDataToGUI() {

		Fitness.logi(TAG, "SetDataToGUI");
		
		mEtUserYear.setText(String.valueOf(mYear));
		
		// Only a stored GENDER_MAN or GENDER_WOMAN preselects a button. With -1 neither is shown
		// selected, so IsValidGender rejects it until a button is pressed.
		if(mGender == GENDER_MAN)
			mLlManButton.setSelected(true);
		else if(mGender == GENDER_WOMAN)
			mLlWomanButton.setSelected(true);
		
		/* Set Height & Weight Unit */
		int HeightUnit = 1;
		int WeightUnit = 1;
		if(mUnitContry.equals("us") || mUnitContry.equals("US") 
				|| mUnitContry.equals("gb") || mUnitContry.equals("GB")) {
			HeightUnit = 2;
			WeightUnit = 2;
		}
		
		/* Set Height & Weight UI */
		double convertHeight = mHeight;
		double convertWeight = mWeight;
		if(HeightUnit != mHeightUnit) {
			if(HeightUnit == 1) 
				convertHeight = convertHeight * 2.54;			
			else
				convertHeight = convertHeight * 0.393701;
		}
		
		// Locale.US forces a dot as decimal separator, which the validators' pattern requires; a
		// comma from another locale's format would fail validation on submit.
		mEtUserHeight.setText(String.format(Locale.US, "%.1f", convertHeight));
		
		// Example: 154.3 stored with unit 2 under a metric locale gives 154.3 * 0.453592 = 70.0 kg
		// shown.
		if(WeightUnit != mWeightUnit) {
			if(WeightUnit == 1) 
				convertWeight = convertWeight * 0.453592;	
			else 
				convertWeight = convertWeight * 2.204623;
		}
		
		mEtUserWeight.setText(String.format(Locale.US, "%.1f", convertWeight));

		/* Set Phone Number */
		if(mPhoneNumber != null)
			mEtPhoneNumber.setText(converNationalFormat(mPhoneNumber));
		
		if(mCountry != null) {
			mCountry = mCountry.toUpperCase();
			ArrayAdapter arrayAdapter = (ArrayAdapter)mSpCountries.getAdapter();
			if(arrayAdapter != null) {
				// getPosition compares with equals, so the code must match an entry exactly; on -1
				// the spinner keeps its current entry, and the listener's next report puts that
				// entry's text into mCountry.
				int position = arrayAdapter.getPosition(mCountry);
				if(position != -1)
					mSpCountries.setSelection(position);
			}
		}
		
		/* Set Agree */
		if(mAgree == 1) {
			mLlAgreeCheckBox.setSelected(true);
			mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_on);
		} else {
			mLlAgreeCheckBox.setSelected(false);
			mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_off);
		}
		
	}

	private boolean IsValidYear(String input) {
		
		Fitness.logi(TAG, "IsValidYear : "+input);
		
		// Leading zeros and at most nine further digits, as ProfileInputActivity checks, keep
		// parseInt within the int range.
		if(Pattern.matches("0*[0-9]{1,9}", input)) {
			int year = Integer.parseInt(input);
			
			if((1900 <= year) && (year <= 2017))
				return true;
		}
		Fitness.loge(TAG, "invalid yaer : "+input);
		
		return false;
	}

	private boolean IsValidGender(int input) {
		
		Fitness.logi(TAG, "IsValidGender : "+input);
		
		if(input == GENDER_MAN || input == GENDER_WOMAN) {
			return true;
		}
		Fitness.loge(TAG, "invalid gender : "+input);
		
		return false;
	}

	private boolean IsValidHeight(String input, int unit) {
		
		Fitness.logi(TAG, "IsValidHeight : "+input);
		
		// Accepts an optional sign, an integer part without leading zeros, optional decimals and
		// an optional exponent, so "1.7e2" parses to 170, while ".5" or "05" fail.
		String floatingFormat = new String("^[-+]?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?$");
		
		if(input.matches(floatingFormat)) {
			double convertHeight = Double.parseDouble(input);
			// Unit 2 is inches, converted to centimetres before the range check. Example: 70
			// inches * 2.54 = 177.8 cm passes, while 30 inches = 76.2 cm is rejected.
			if(unit == 2) {
				convertHeight *= 2.54;
			}
			Fitness.logi(TAG, "convertHeight : "+convertHeight+" unit : "+unit);
			if((100 <= convertHeight) && (convertHeight <= 250)) {
				return true;
			}
		}
		Fitness.loge(TAG, "invalid height : "+input);
		
		return false;
	}

	private boolean IsValidWeight(String input, int unit) {
		
		Fitness.logi(TAG, "IsValidWeight : "+input);
		
		String floatingFormat = new String("^[-+]?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?$");
		
		if(input.matches(floatingFormat)) {
			double convertWeight = Double.parseDouble(input);
			// Unit 2 is pounds, converted to kilograms before the 10 to 250 check. Example: 154 lb
			// * 0.453592 = 69.9 kg passes, while 560 lb = 254.0 kg fails.
			if(unit == 2) {
				convertWeight *= 0.453592;
			}
			Fitness.logi(TAG, "convertWeight : "+convertWeight+" unit : "+unit);
			if((10 <= convertWeight) && (convertWeight <= 250)) {
				return true;
			}
		}
		Fitness.loge(TAG, "invalid weight : "+input);
		
		return false;
	}

	private String converNationalFormat(String input) {
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		
		String retString = null;
		
		try {
			// mCountry supplies the region for numbers without a country prefix; the national
			// format is then reduced to digits only, so no separators reach the edit box.
			phoneNumber = phoneUtil.parse(input, mCountry);
			retString = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			
			if(retString != null) {
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(retString);
				retString = m.replaceAll("");
			}
			
			return retString;
		} catch (NumberParseException e) {
			// On a parse failure the method returns null; phoneNumber is still null when logged,
			// because parse is the call that threw.
			Fitness.logi(TAG, "NumberParseException : "+phoneNumber);
		}
		
		return retString;
	}

	private String convertE164Format(String input) {
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		
		String retString = null;
		
		try {
			// E.164 yields the number with its country calling code and no separators, the form
			// that submit saves and sends.
			phoneNumber = phoneUtil.parse(input, mCountry);
			retString = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
			return retString;
		} catch (NumberParseException e) {
			Fitness.logi(TAG, "NumberParseException : "+phoneNumber);
		}
		
		return retString;
	}
	
	private boolean IsValidPhoneNumber(String input, int agree) {
		
		Fitness.logi(TAG, "IsValidPhoneNumber : "+input + " agree : "+agree);
		
		boolean result = false;
		
		// An empty number is accepted only while the agreement box is checked; with the box
		// unchecked the result stays false.
		if(input == null || input.equals("")) {
			if(agree != 0)
				result = true;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = null;
			
			try {
				Fitness.logi(TAG, "countryCode:"+mCountry);
				phoneNumber = phoneUtil.parse(input, mCountry);
				// Parsing alone is not enough: isValidNumber also checks the parsed number against
				// the numbering rules of its region.
				result = phoneUtil.isValidNumber(phoneNumber);
			} catch (NumberParseException e) {
				Fitness.logi(TAG, "NumberParseException : "+phoneNumber);
			}
			
		}

		return result;
	}
	
	/* 0 : no connection, 1 : mobile, 2 : wifi */
	private int GetNetWorkState() {
		// An active network of any type other than Wi-Fi or mobile also leaves the state at no
		// connection.
		int state = Fitness.NETWORK_STATE_NON;

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if(activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                state = Fitness.NETWORK_STATE_WIFI;
            } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = Fitness.NETWORK_STATE_MOBILE;
            }
        }

		return state;
	}

	private void SaveUserProfileToDB(int year, double height, double weight, int heightUnit,
									 int weightUnit, int gender, String country, String phoneNumber, int agree) {
		
		Fitness.logi(TAG, "SaveUserProfileToDB");
		
		/* Save to local database */
		UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());

		MyCalendar.GetInstance();
		Date curDate = MyCalendar.GetCurrentDate();
		/* Set Age */
		int age = MyCalendar.GetYear(curDate) - year + 1;
		userProfileDAO.SetAge(age);

		/* Set Gender */
		userProfileDAO.SetGender(gender);
		
		// Height and weight are saved in the units passed in, and the units are saved beside them
		// so a later load under another locale can convert them.
		userProfileDAO.SetHeight(height);
		userProfileDAO.SetWeight(weight);
		
		userProfileDAO.SetHeightUnit(heightUnit);
		userProfileDAO.SetWeightUnit(weightUnit);
		
		userProfileDAO.SetCountry(country);
		userProfileDAO.SetPhoneNumber(phoneNumber);
		
		userProfileDAO.SetSNSAgree(agree);
		
		// The last update time comes from the same current date the age was computed from.
		userProfileDAO.SetLastUpdateTime(MyCalendar.GetTimeStamp(curDate));

	}

	private void RequestUpdateUserProfile(int age, int gender, double height, double weight, int heightUnit, int weightUnit, String country, 
			String phoneNumber, int agree, int indoorLevel, double indoorScore, long indoorUpdateTimestamp, 
			int outdoorLevel, double outdoorScore, long outdoorUpdateTimestamp) {

		/* 1. Check Network */
		int state = GetNetWorkState();
		// Without a connection only a popup is shown; the profile was already saved locally and no
		// retry is scheduled here.
		if(state != Fitness.NETWORK_STATE_NON) {
			
			Fitness.logi(TAG, "RequestUpdateUserProfile");
			/* 2. User Profile Update Request */
			mHttpServiceBindManager.RequestUpdateUserProfile(null, age, gender, height, weight, heightUnit, weightUnit, 
					country, phoneNumber, agree, indoorLevel, indoorScore, indoorUpdateTimestamp,
					outdoorLevel, outdoorScore, outdoorUpdateTimestamp, -1);
			
		} else {
			Fitness.logi(TAG, "RequestUpdateUserProfile : state : "+state);
			mPopupManager.ShowNetworkConnectionPopup();
		}
	}

	private void PostUpdateUserProfileResult(Message msg) {

		Fitness.logi(TAG, "PostUpdateUserProfileResult : "+msg.arg1 + " / "+msg.arg2);

		int result = msg.arg1;
		
		// 0 closes the screen, the listed codes show an HTTP error popup, and any other code does
		// nothing and leaves the form open.
		if(result == 0) {

			finish();
			
		} else if(result == 1
				|| result == 2
				|| result == 4
				|| result == 999) {

			mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_UPDATE_USER_PROFILE,
					result);
		}

	}

	/**
	 * Created in onCreate, so it handles messages on the main thread, where finish and popups may
	 * run.
	 */
	public class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Fitness.logi(TAG, "LoginHandler.handleMessage : "+String.valueOf(msg.what));

			switch(msg.what) {
			
			case Fitness.UDM_RESPONS_UPDATE_USER_PROFILE:
				PostUpdateUserProfileResult(msg);
				break;
			}

		}

	}

	/**
	 * Opens the workout list or the video player when the SAP manager posts those messages;
	 * msg.obj is cast to String and forwarded as an extra, so any other object type throws
	 * ClassCastException.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Fitness.logi(TAG, "UIHandler.handleMessage : "+String.valueOf(msg.what));
			Intent intent;
			switch (msg.what) {
			
			case Fitness.UDM_WORKOUT_LIST_INFO:
				intent = new Intent(SettingProfileEditActivity.this, ConnectionWorkoutListActivity.class);
				String equipList = (String) msg.obj;
				intent.putExtra("data", equipList);
				SettingProfileEditActivity.this.startActivity(intent);
				break;
			case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
				// ui_state pairs with the extra key given to the player: 2 with playing data, 0
				// with countdown data and 1 with ready data.
				intent = new Intent(SettingProfileEditActivity.this, VideoConnectionWorkoutPlayerActivity.class);
				String playerData = (String) msg.obj;
				intent.putExtra("playing_data", playerData);
				intent.putExtra("ui_state", 2);
				SettingProfileEditActivity.this.startActivity(intent);
				break;
			case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
				intent = new Intent(SettingProfileEditActivity.this, VideoConnectionWorkoutPlayerActivity.class);
				String countdownData = (String) msg.obj;
				intent.putExtra("count_down_data", countdownData);
				intent.putExtra("ui_state", 0);
				SettingProfileEditActivity.this.startActivity(intent);
				break;
			case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
				intent = new Intent(SettingProfileEditActivity.this, VideoConnectionWorkoutPlayerActivity.class);
				String readyData = (String) msg.obj;
				intent.putExtra("ready_data", readyData);
				intent.putExtra("ui_state", 1);
				SettingProfileEditActivity.this.startActivity(intent);
				break;
			}

		}
	}
	
}
