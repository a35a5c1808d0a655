/*
 * A form screen that collects a card's text fields, font, colour and photo, checks that first name
 * and number are filled in, stores the card through CustomerBL and hands it to ShowCard. onCreate
 * reads the intent extras and, in edit mode, prefills the fields from the passed CardDao. onClick
 * routes every button by view identity, and saveCard builds a fresh CardDao from the fields, then
 * either updates the row with the given id or inserts a new one. A picked photo comes back through
 * onActivityResult, which resolves it with getPath and previews it.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The card form for design "card_type". In edit mode ("is_edit") the fields start from "card"
 * and Save updates the card with _id "id"; otherwise Save stores a new card. Either way ShowCard
 * then opens with the saved card.
 */
public class CreateCard extends Activity implements OnClickListener {

	/**
	 * Request code given to startActivityForResult for the photo picker and checked again in
	 * onActivityResult.
	 */
	public static final int PICKPIC_FROM_ALBUM = 1;

	ImageView iv_attatch;
	EditText etBusinessTitle, etSubTitle, etFirstName, etSecondName,
			etDesignation, etAddress, etNumber, etEmail, etWebsite;
	Button btnFontChoose, btnSelectColour, btnTypeChange, btnCancel, btnSave;

	/**
	 * font and font_color are positions in the two choice dialogs, starting at 0 for the default;
	 * they travel to ShowCard as ints and are stored as decimal strings.
	 */
	boolean is_edit;
	int card_type, font = 0, font_color = 0;
	/**
	 * position holds the edited card's _id as a string and stays null for a new card; image_path
	 * starts empty, so a card saved without a photo stores "" rather than null.
	 */
	String position, image_path = "";
	/**
	 * The card being edited, or null for a new card; on save only its card_path is carried over,
	 * and every other field is read from the form.
	 */
	CardDao cardDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_screen);
		// A new card brings only card_type; the other extras are absent and keep their defaults.
		try {
			card_type = getIntent().getExtras().getInt("card_type");
			is_edit = getIntent().getExtras().getBoolean("is_edit");
			font = getIntent().getExtras().getInt("font");
			font_color = getIntent().getExtras().getInt("font_color");
			position = getIntent().getExtras().getString("id");
			cardDao = (CardDao) getIntent().getSerializableExtra("card");
		} catch (Exception e) {
			// With no extras at all, getExtras() returns null and the first read throws, so every
			// field keeps its default and the screen opens as an empty new card of type 0.
			e.printStackTrace();
		}
		// The views must be looked up before the prefill below, which writes into them.
		initializeScreen();
		if (is_edit && cardDao != null) {
			etBusinessTitle.setText(cardDao.bus_title);
			etSubTitle.setText(cardDao.sub_bus_title);
			etFirstName.setText(cardDao.first_name);
			etSecondName.setText(cardDao.last_name);
			etDesignation.setText(cardDao.post);
			etAddress.setText(cardDao.address);
			etNumber.setText(cardDao.number);
			etEmail.setText(cardDao.email);
			etWebsite.setText(cardDao.website);
			// Only a non-empty stored path is kept and decoded; otherwise image_path stays "" and
			// the picker view keeps its own image.
			if (cardDao.image_path != null && cardDao.image_path.length() > 0) {
				image_path = cardDao.image_path;
				iv_attatch.setImageBitmap(ShowCard.decodeSampledBitmapFromPath(
						image_path, 100, 100));
			}
		}
	}

	/**
	 * Looks up every view in form_screen and sends all their clicks to this activity's onClick,
	 * which tells them apart by reference.
	 */
	private void initializeScreen() {
		iv_attatch = (ImageView) findViewById(R.id.iv_attatch);
		etBusinessTitle = (EditText) findViewById(R.id.etBusinessTitle);
		etSubTitle = (EditText) findViewById(R.id.etSubTitle);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etSecondName = (EditText) findViewById(R.id.etSecondName);
		etDesignation = (EditText) findViewById(R.id.etDesignation);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etWebsite = (EditText) findViewById(R.id.etWebsite);
		btnFontChoose = (Button) findViewById(R.id.btnFontChoose);
		btnSelectColour = (Button) findViewById(R.id.btnSelectColour);
		btnTypeChange = (Button) findViewById(R.id.btnTypeChange);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);

		iv_attatch.setOnClickListener(this);
		btnFontChoose.setOnClickListener(this);
		btnSelectColour.setOnClickListener(this);
		btnTypeChange.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so a new button works only once it is assigned in
		// initializeScreen and given this listener there.
		if (v == iv_attatch) {
			// Any app that can return an image may answer; the chosen uri arrives in
			// onActivityResult under PICKPIC_FROM_ALBUM.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICKPIC_FROM_ALBUM);
		} else if (v == btnFontChoose) {
			// The list position is the font number ShowCard reads: 0 default, 1 to 4 the asset fonts.
			String[] fonts = { getString(R.string.Default_Font),
					getString(R.string.Font_Sample_1),
					getString(R.string.Font_Sample_2),
					getString(R.string.Font_Sample_3),
					getString(R.string.Font_Sample_4) };
			new AlertDialog.Builder(this)
					.setTitle(R.string.Select_Font_Style)
					.setItems(fonts, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped position, so tapping the third entry sets font
							// to 2; nothing is shown until Save passes the value on.
							font = which;
						}
					}).show();
		} else if (v == btnSelectColour) {
			// 0 default, 1 blue, 2 green, 3 red, 4 white, as ShowCard.changeFontColour reads them.
			String[] colors = { getString(R.string.Default_Font_color),
					getString(R.string.Font_Color_blue),
					getString(R.string.Font_Color_green),
					getString(R.string.Font_Color_red),
					getString(R.string.Font_Color_White) };
			new AlertDialog.Builder(this)
					.setTitle(R.string.Select_Font_Color)
					.setItems(colors, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Tapping the fourth entry sets font_color to 3, which saveCard stores
							// as "3".
							font_color = which;
						}
					}).show();
		} else if (v == btnTypeChange) {
			// A new card came from SampleFormat, which is still below this screen.
			if (is_edit) {
				// Edit mode reopens the design chooser with the current type, font, colour, card
				// and id, under the keys "type", "card_dao" and "position" rather than the ones
				// read in onCreate.
				Intent in = new Intent(this, SampleFormat.class);
				in.putExtra("is_edit", true);
				in.putExtra("type", card_type);
				in.putExtra("font", font);
				in.putExtra("font_color", font_color);
				in.putExtra("card_dao", cardDao);
				in.putExtra("position", position);
				startActivity(in);
			}
			// The form finishes in both modes, so it is not left under the design chooser.
			finish();
		} else if (v == btnCancel) {
			// Cancel stores nothing.
			finish();
		} else if (v == btnSave) {
			saveCard();
		}
	}

	private void saveCard() {
		// Trimming makes a name of only spaces count as empty; the check comes before any CardDao
		// is built, so a failed check stores nothing and starts nothing, and the name alert wins
		// when both fields are empty.
		if (etFirstName.getText().toString().trim().length() == 0) {
			alert(R.string.alert_name);
			return;
		}
		if (etNumber.getText().toString().trim().length() == 0) {
			alert(R.string.alert_number);
			return;
		}
		// CustomerBL binds every field as a string, so none may be null.
		CardDao dao = new CardDao();
		dao.bus_title = etBusinessTitle.getText().toString();
		dao.sub_bus_title = etSubTitle.getText().toString();
		dao.first_name = etFirstName.getText().toString();
		dao.last_name = etSecondName.getText().toString();
		dao.post = etDesignation.getText().toString();
		dao.address = etAddress.getText().toString();
		dao.number = etNumber.getText().toString();
		dao.email = etEmail.getText().toString();
		dao.website = etWebsite.getText().toString();
		// Design, font and colour are stored as decimal strings; design 3 with font 2 and colour 3
		// gives "3", "2" and "3".
		dao.format = String.valueOf(card_type);
		dao.font = String.valueOf(font);
		dao.font_color = String.valueOf(font_color);
		// Locale.US keeps the date in ASCII digits whatever the device language.
		dao.date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
		dao.image_path = image_path;
		// saveCard sets flag to "true" on both insert and update.
		dao.flag = "true";
		if (is_edit) {
			// The _id taken from the intent picks the row to update; the edited card's card_path
			// is kept, or "" when there is none.
			dao._id = position;
			dao.card_path = cardDao != null && cardDao.card_path != null ? cardDao.card_path : "";
			new CustomerBL().updateCustomerInfo(dao);
		} else {
			dao.card_path = "";
			int id = new CustomerBL().insertCardHolderDetail(dao);
			// A card that was not stored stays on the form.
			if (id < 0)
				return;
			dao._id = String.valueOf(id);
		}
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.toast_save),
				Toast.LENGTH_SHORT).show();
		// ShowCard gets the id both on its own and inside card_data; the font goes under
		// "font_type", not "font".
		Intent in = new Intent(this, ShowCard.class);
		in.putExtra("id", dao._id);
		in.putExtra("card_type", card_type);
		in.putExtra("font_type", font);
		in.putExtra("font_color", font_color);
		in.putExtra("card_data", dao);
		startActivity(in);
		// Finishing means Back from ShowCard does not return to the filled form.
		finish();
	}

	/** The create_card_alert dialog with one message; OK closes it. */
	private void alert(int message) {
		// Final so the OK listener can dismiss this same dialog.
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.create_card_alert);
		((TextView) d.findViewById(R.id.alert_text)).setText(message);
		d.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				d.dismiss();
			}
		});
		d.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a uri leaves the current photo as it is.
		if (requestCode == PICKPIC_FROM_ALBUM && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			String path = getPath(data.getData());
			if (path != null) {
				image_path = path;
				iv_attatch.setImageBitmap(ShowCard.decodeSampledBitmapFromPath(
						image_path, 100, 100));
			}
		}
	}

	/** The picked image's file path: MediaStore's DATA column, or the uri's own path. */
	public String getPath(Uri uri) {
		// Asks the content resolver for the DATA column; a null cursor, an empty cursor or a null
		// value all fall back to uri.getPath(), which for a file uri is the file's own path.
		String result = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			// The cursor is closed whether or not it had a row, before the fallback is tried.
			cursor.close();
		}
		if (result == null)
			result = uri.getPath();
		return result;
	}
}
