/*
 * Home screen of the app: it loads banner and interstitial ads, opens the card database, and sends
 * each menu button to another screen, the store listing or an about dialog. A language picked from
 * a dropdown popup is kept in private SharedPreferences under "Language". It is applied by
 * replacing the default Locale and the resources' configuration, then resetting the labels.
 * onCreate must bind the views in initializationControl before loadLocale, because changeLang ends
 * in updateTexts, which writes to those view fields. myLocale stays null until a non-empty
 * language is applied, and onConfigurationChanged reapplies it only once it is set.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrabex.visitingcard.dao.CardDao;
import com.galrabex.visitingcard.database.DatabaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.Locale;
import java.util.Vector;

public class MainActivity extends Activity implements View.OnClickListener {

	Button btnView, btnMoreApp, btnCreate, btnRate, btnAbout;
	LayoutInflater inflater,inflater1;
	private PopupWindow popup;
	private View view;
	private static final String PREFRENCES_NAME = "myprefrences";
	private Locale myLocale;
	private ProgressDialog progressDialog;
	TextView tvViewCard, tvMoreApp, tvCreateCard, tvRateUs, tvAboutus,
			btnLanguage, tvHeader;
	private InterstitialAd interstitial;

	AdRequest request;
	Vector<CardDao> vecCardDao;

	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this); // this = current Activity
		AdBuddiz.showAd(this);	
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_idinter));
		AdRequest ad = new AdRequest.Builder().build();
		interstitial.loadAd(ad);
		
		// The banner loads with its own local AdRequest, which shadows the request field, so that
		// field stays null.
		madview = (AdView) findViewById(R.id.ad);
		madview.setAdListener(new SpeedListener(this));
		AdRequest request = new AdRequest.Builder().build();
		madview.loadAd(request);
		// Order matters: controls first, then the database, then the saved locale, which relabels
		// those controls.
		initializationControl();
		createDataBase();
		loadLocale();
	}

	/**
	 * Reads the saved code; on first start it is "" and changeLang leaves the system language in
	 * place.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Applies a language code such as "hi" by building Locale("hi") and storing it again. It then
	 * makes that locale the JVM default and pushes a fresh Configuration with it into the base
	 * context's resources. Finally it reloads the labels, so later string lookups pick the
	 * matching translation. An empty code returns before anything changes.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);// Set Selected Locale
		saveLocale(lang);// Save the selected language in SharedPreferences
		Locale.setDefault(myLocale);// set new locale as default
		Configuration config = new Configuration();// get Configuration
		config.locale = myLocale;// set config locale as selected locale
		// Update the config
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		updateTexts();
	}

	/**
	 * Re-reads each label from resources, so the text follows the configuration set just before.
	 * btnLanguage also loses any language name the popup wrote into it.
	 */
	private void updateTexts() {
		tvHeader.setText(R.string.tv_header);
		btnView.setText(R.string.tv_viewcard);
		btnMoreApp.setText(R.string.tv_moreapp);
		btnCreate.setText(R.string.tv_createcard);
		btnRate.setText(R.string.tv_rateus);
		btnAbout.setText(R.string.tv_aboutus);
		btnLanguage.setText(R.string.language);
	}

	/**
	 * commit writes synchronously, and the key is the same one loadLocale reads, so the choice
	 * survives a restart.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * A configuration change would otherwise bring back the system locale. Once a language has
	 * been chosen, it is forced back into the new configuration and the default Locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	private void initializationControl() {
		btnView = (Button) findViewById(R.id.btnView);
		btnMoreApp = (Button) findViewById(R.id.btnMoreApp);
		btnCreate = (Button) findViewById(R.id.btnCreateCard);
		btnRate = (Button) findViewById(R.id.btnRateUs);
		btnAbout = (Button) findViewById(R.id.btnAboutUs);
		btnLanguage = (TextView) findViewById(R.id.btnLanguage);
		tvHeader = (TextView) findViewById(R.id.tvHeader);

		// showLanguagePopup inflates the popup with this inflater, so this method must run first.
		inflater = getLayoutInflater();

		// Built once here and closed by restartActivity after the relaunch.
		progressDialog = new ProgressDialog(MainActivity.this);
		progressDialog.setMessage("Please wait...");
		btnView.setOnClickListener(this);
		btnMoreApp.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnLanguage.setOnClickListener(this);
	}

	private void setAnimation(Button button) {
	}

	@Override
	public void onClick(View v) {
		
		// Buttons are matched by reference against the fields bound in initializationControl, so
		// this listener serves only those six views.
		if (v == btnView) {
			
			Intent intent = new Intent(MainActivity.this, CardList.class);
			startActivity(intent);

		} else if (v == btnMoreApp) {
			Intent in = new Intent(MainActivity.this, MoreApp.class);
			startActivity(in);

		} else if (v == btnCreate) {
			Intent in = new Intent(MainActivity.this, SampleFormat.class);
			startActivity(in);

		} else if (v == btnRate) {
			// Opens the app's store listing through a market: URI handed to ACTION_VIEW.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.galrabex.visitingcard")));

		} else if (v == btnAbout) {
			// A fresh untitled dialog is built on each tap.
			Dialog d = new Dialog(this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.about_us);
			d.show();

		} else if (v == btnLanguage) {
			// showLanguagePopup unboxes this tag, so it has to be set before the call. A null tag
			// would throw there.
			btnLanguage.setTag(Boolean.valueOf(true));
			showLanguagePopup(v);
		}
	
	}

	private void showAuthToast(String authToastMessage) {
		Toast authToast = Toast.makeText(getApplicationContext(),
				authToastMessage, Toast.LENGTH_LONG);
		authToast.setGravity(Gravity.CENTER, 0, 0);
		authToast.show();
	}

	
	/**
	 * Runs the helper's createDataBase, then opens the database through the static openDataBase.
	 * Any exception is only logged, so the screen still starts when this fails.
	 */
	public void createDataBase() {
		DatabaseHelper databasehelper = new DatabaseHelper(MainActivity.this);
		try {
			databasehelper.createDataBase();

			DatabaseHelper.openDataBase();
		} catch (Exception e) {
			Log.e("Database Error MSG", e + "");
		}
	}
	
	/**
	 * The back press finishes the activity first. The interstitial is then shown only if it has
	 * finished loading; otherwise nothing more happens.
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    displayInterstitial();

	}
	
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			
		}
		
	}
	private AdView madview;
	/**
	 * Shared listener for all nine language rows. It closes the popup and maps the row's id to an
	 * ISO 639-1 code, for example tvHindi gives "hi" and tvThai gives "th", then applies that
	 * code. An unmatched id keeps the default "en". The tag is reset to true so the next tap on
	 * btnLanguage opens the popup again.
	 */
	View.OnClickListener menuItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popup.dismiss();
			String language = "en";
			Configuration config = new Configuration();
			switch (v.getId()) {

			case R.id.tvEnglish:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("English");
				language ="en";

				break;
			case R.id.tvHindi:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Hindi");
				language ="hi";
				break;
			case R.id.tvChinies:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Chinies");
				language = "zh";

				break;
			case R.id.tvjapanies:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Japanese");
				language = "ja";
				break;
			case R.id.tvdutch:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Dutch");
				language = "nl";
				break;
			case R.id.tvfrench:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("French");
				language = "fr";
				break;
			case R.id.tvPortuguese:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Portuguese");
				language = "pt";
				break;
			case R.id.tvSpanish:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Spanish");
				language = "es";
				break;
			case R.id.tvThai:
				btnLanguage.setTag(Boolean.valueOf(true));
				btnLanguage.setText("Thai");
				language = "th";
				break;
			}
			// The language name written just above is overwritten here, because updateTexts resets
			// btnLanguage to R.string.language.
			changeLang(language);
		}
	};
	
	/**
	 * Builds a new popup and view tree on every call, so the popup field always points at the
	 * latest one. Each of the nine rows is wired to menuItemClick.
	 */
	private void showLanguagePopup(View v) {
		inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.language_popup, null, false);
		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// With outside touches enabled, the touch interceptor below receives ACTION_OUTSIDE for
		// taps beyond the popup.
		popup.setOutsideTouchable(true);
		final TextView tvEnglish = (TextView) view.findViewById(R.id.tvEnglish);
		final TextView tvChines = (TextView) view.findViewById(R.id.tvChinies);
		final TextView tvJapanes = (TextView) view.findViewById(R.id.tvjapanies);
		final TextView tvDutch = (TextView) view.findViewById(R.id.tvdutch);
		final TextView tvFrench = (TextView) view.findViewById(R.id.tvfrench);
		final TextView tvhindi = (TextView) view.findViewById(R.id.tvHindi);
		final TextView tvThai = (TextView) view.findViewById(R.id.tvThai);
		final TextView tvPortuguese = (TextView) view.findViewById(R.id.tvPortuguese);
		final TextView tvSpanish = (TextView) view.findViewById(R.id.tvSpanish);
		
		
		tvEnglish.setOnClickListener(menuItemClick);
		tvhindi.setOnClickListener(menuItemClick);
		tvChines.setOnClickListener(menuItemClick);
		tvJapanes.setOnClickListener(menuItemClick);
		tvDutch.setOnClickListener(menuItemClick);
		tvFrench.setOnClickListener(menuItemClick);
		tvThai.setOnClickListener(menuItemClick);
		tvPortuguese.setOnClickListener(menuItemClick);
		tvSpanish.setOnClickListener(menuItemClick);
		
		// The tag acts as an open/close toggle. If it is true and the popup is not showing, the
		// popup opens below the button at offset 0,0 and the tag flips to false. In any other
		// state the tag resets to true and the popup is dismissed.
		boolean isPop = (Boolean) v.getTag();
		if (isPop && (!popup.isShowing())) {
			v.setTag(Boolean.valueOf(false));
			popup.showAsDropDown(v, 0, 0);
			popup.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup closes it and re-arms the language button.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						// After 300 ms the popup is dismissed again and the button re-armed;
						// dismissing a popup that is already closed has no effect.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								popup.dismiss();
								btnLanguage.setTag(Boolean.valueOf(true));

							}

						}, 300L);
						return true;

					}
					return false;

				}
			});
		} else {
			btnLanguage.setTag(Boolean.valueOf(true));
			popup.dismiss();
		}
		
	}
	/**
	 * After 500 ms, relaunches this activity with its own intent so the resources reload under the
	 * current locale, then closes the progress dialog.
	 */
	private void restartActivity(){
		 new Handler().postDelayed(new Runnable() {
			 
	            public void run() {
	                Intent intent = getIntent();
	                finish();
	                startActivity(intent);
	                progressDialog.dismiss();
	            }

	        }, 500L);
	}
	
	
}
