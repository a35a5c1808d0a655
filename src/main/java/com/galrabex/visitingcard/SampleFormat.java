/*
 * Lets the user pick one of sixteen card designs before the card editor opens, and shows the
 * screen title in the language saved in preferences. On start it reads the edit state, font,
 * colour, position and card object from the launching intent. It then binds the buttons and
 * applies the stored locale. Choosing buttons one to six starts CreateCard with card types 1 to 6.
 * In edit mode the launch also passes on the received data and closes this screen. Buttons seven
 * to sixteen only open a dialog that can send the user to a store listing.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrabex.visitingcard.dao.CardDao;

import java.util.Locale;

public class SampleFormat extends Activity implements OnClickListener {

	/**
	 * Chooses the path in onClick: true forwards all received card data and finishes this screen,
	 * while false starts a new card with only its type.
	 */
	boolean is_edit;
	int type;
	int font,font_color;

	/** defining button */
	Button ivFirst, ivSecond, ivThird, ivFourth, ivFive, ivSix, ivSaven, ivEight, ivNine,
			ivTen, ivElevan, ivTwelve, ivThirteen, ivFortheen, ivFifteen,
			ivSixteen;
	TextView tv_select_design;

	/**
	 * Received as a string extra and passed to CreateCard under the key "id".
	 */
	String position;
	CardDao cardDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

      requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sample_screen);

		// If the intent carries no extras, getExtras() returns null and the exception is caught
		// here. The fields then keep their defaults (false, 0, 0, 0, null, null), so every click
		// takes the new-card path.
		try {
			is_edit = getIntent().getExtras().getBoolean("is_edit");
			type=getIntent().getExtras().getInt("type");
			font=getIntent().getExtras().getInt("font");
			font_color=getIntent().getExtras().getInt("font_color");
			position = getIntent().getExtras().getString("position");
			cardDao = (CardDao) getIntent().getSerializableExtra("card_dao");

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Must run before loadLocale, because changeLang calls updateTexts, which writes to
		// tv_select_design, and that field is only assigned in initializeScreen.
		initializeScreen();
		loadLocale();
	}

	private void initializeScreen() {
		ivFirst = (Button) findViewById(R.id.ivFirst);
		ivSecond = (Button) findViewById(R.id.ivSecond);
		ivThird = (Button) findViewById(R.id.ivThird);
		ivFourth = (Button) findViewById(R.id.ivFourth);
		ivFive = (Button) findViewById(R.id.ivFive);
		ivSix = (Button) findViewById(R.id.ivSix);
		ivSaven = (Button) findViewById(R.id.ivSaven);
		ivEight = (Button) findViewById(R.id.ivEight);
		ivNine = (Button) findViewById(R.id.ivNine);
		ivTen = (Button) findViewById(R.id.ivTen);
		ivElevan = (Button) findViewById(R.id.ivElevan);
		ivTwelve = (Button) findViewById(R.id.ivTwelve);
		ivThirteen = (Button) findViewById(R.id.ivThirteen);
		ivFortheen = (Button) findViewById(R.id.ivForteen);
		ivFifteen = (Button) findViewById(R.id.ivFifteen);
		ivSixteen = (Button) findViewById(R.id.ivSixteen);
		tv_select_design = (TextView) findViewById(R.id.tv_select_design);

		// Every button shares this activity as its listener, and onClick tells them apart by
		// comparing the view reference with each field.
		ivFirst.setOnClickListener(this);
		ivSecond.setOnClickListener(this);
		ivThird.setOnClickListener(this);
		ivFourth.setOnClickListener(this);
		ivFive.setOnClickListener(this);
		ivSix.setOnClickListener(this);
		ivSaven.setOnClickListener(this);
		ivEight.setOnClickListener(this);
		ivNine.setOnClickListener(this);
		ivTen.setOnClickListener(this);
		ivElevan.setOnClickListener(this);
		ivTwelve.setOnClickListener(this);
		ivThirteen.setOnClickListener(this);
		ivFortheen.setOnClickListener(this);
		ivFifteen.setOnClickListener(this);
		ivSixteen.setOnClickListener(this);
	}

	// ===========Changing Language===========================//

	private static final String PREFRENCES_NAME = "myprefrences";
	/**
	 * Holds the locale last applied by changeLang; stays null when no language was ever saved.
	 */
	private Locale myLocale;

	/**
	 * Reads the "Language" key from the private "myprefrences" file and falls back to an empty
	 * string when nothing was stored.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);

	}

	public void changeLang(String lang) {
		// An empty code means no language was chosen, so the current configuration and texts are
		// left untouched.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Writes the code back under the same key, so other screens reading that preference see
		// the same language.
		saveLocale(lang);
		// Changes the process-wide default locale and the base context's resources, so later
		// string lookups here resolve in the chosen language. The new Configuration sets only the
		// locale field before it is applied.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Views already inflated keep the text they got at inflation, so the title has to be set
		// again to pick up the new locale.
		updateTexts();
	}

	private void updateTexts() {

		tv_select_design.setText(R.string.tv_select_card_design);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit() writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Buttons one to six map directly to card_type 1 to 6, so tapping ivThird sends card_type
		// 3 in either mode.
		if (v == ivFirst) {
			// Edit mode passes font, font_color, position (as "id") and cardDao (as "card"), then
			// finishes. Back from CreateCard therefore skips this picker. New mode sends only the
			// type and keeps this screen on the stack.
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 1);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 1);
				startActivity(in);
			}
		}

		else if (v == ivSecond) {
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 2);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 2);
				startActivity(in);
			}
		}

		else if (v == ivThird) {
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 3);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 3);
				startActivity(in);
			}
		}

		else if (v == ivFourth) {
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 4);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 4);
				startActivity(in);
			}
		}

		else if (v == ivFive) {
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 5);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 5);
				startActivity(in);
			}
		}

		else if (v == ivSix) {
			if (is_edit) {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("is_edit", true);
				in.putExtra("card_type", 6);
				in.putExtra("font", font);
				in.putExtra("font_color",font_color);
				in.putExtra("id", position);
				in.putExtra("card", cardDao);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, CreateCard.class);
				in.putExtra("card_type", 6);
				startActivity(in);
			}
		}

		else if (v == ivSaven) {

			// Buttons seven to sixteen never open the editor; each only shows the dialog below.
			showPaidAlert();

		}

		else if (v == ivEight) {
			showPaidAlert();

		}

		else if (v == ivNine) {
			showPaidAlert();

		}

		else if (v == ivTen) {
			showPaidAlert();

		}

		else if (v == ivElevan) {
			showPaidAlert();

		}

		else if (v == ivTwelve) {
			showPaidAlert();

		}

		else if (v == ivThirteen) {
			showPaidAlert();

		}

		else if (v == ivFortheen) {
			showPaidAlert();

		}

		else if (v == ivFifteen) {
			showPaidAlert();

		}

		else if (v == ivSixteen) {
			showPaidAlert();

		}

	}

	private void showPaidAlert() {

		// A new dialog is built on every click; d is final so the cancel listener can dismiss this
		// instance.
		final Dialog d = new Dialog(SampleFormat.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.paid_alert);

		d.show();
		// Both buttons are looked up after setContentView, because findViewById searches the
		// inflated paid_alert layout.
		Button ok = (Button) d.findViewById(R.id.btn_ok);
		Button cancel = (Button) d.findViewById(R.id.btn_cancel);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String url = "https://play.google.com/store/apps/details?id=com.galrabex.visitingcard.fullversion&hl=en";
				// ACTION_VIEW with the store URL lets the system pick an app to open the listing;
				// the dialog itself stays open behind it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing only closes the dialog; the picker stays as it was, with no design
				// chosen.
				d.dismiss();
			}
		});
	}
}
