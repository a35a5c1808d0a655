/*
 * Shows one saved visiting card from intent extras: a card type picks one of sixteen layouts, font
 * and color codes restyle its eight text fields, and a serialized CardDao fills them. One second
 * after creation, the card view is rendered to a PNG in a BusinessCard folder on external storage.
 * On a successful write that path goes into the CardDao, and the record is then updated through
 * CustomerBL. A four-item satellite menu reopens the card in SampleFormat, edits it in CreateCard,
 * shares a fresh PNG or deletes the record. Saving and sharing share the fileNumber counter, so
 * both search for a free file name starting from the same number.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowCard extends Activity {

	/**
	 * type, font and font_color hold the codes read from the intent, and 0 means the extra was
	 * missing, because getInt returns 0 then. fileNumber is where the next search for a free PNG
	 * name starts.
	 */
	int type = 0, font = 0, font_color = 0, fileNumber = 0;
	CardDao cardDao;
	SatelliteMenu menu;
	LinearLayout llNumber, llAddress, llEmail, llWebsite;
	TextView tvName, tvNumber, tvAddress, tvWebsite, tvEmail, tvPost,
			tvBusTitle, tvSubBusTitle;
	/**
	 * saveVisitingCard parses this id with Integer.parseInt, so it must hold a decimal integer or
	 * that call throws NumberFormatException.
	 */
	String position;
	ImageView ivUser;

	public static final String PREF_FILE_NAME = "PrefFile";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Any failure while reading the extras, such as a missing bundle, is printed and ignored,
		// and the fields keep their defaults. If card_data is absent, cardDao is null and the
		// println throws inside this try.
		try {
			position = getIntent().getExtras().getString("id");
			type = getIntent().getExtras().getInt("card_type");
			font = getIntent().getExtras().getInt("font_type");
			font_color = getIntent().getExtras().getInt("font_color");
			cardDao = (CardDao) getIntent().getExtras().getSerializable(
					"card_data");
			System.out.println("xxx _id " + position + " xxx_id "
					+ cardDao._id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only codes 1 to 16 set a layout. Any other value leaves the activity with no content
		// view.
		if (type == 1)
			setContentView(R.layout.card_sample_first);
		else if (type == 2)
			setContentView(R.layout.card_sample_second);
		else if (type == 3)
			setContentView(R.layout.card_sample_third);
		else if (type == 4)
			setContentView(R.layout.card_sample_four);
		else if (type == 5)
			setContentView(R.layout.card_sample_five);
		else if (type == 6)
			setContentView(R.layout.card_sample_six);
		else if (type == 7)
			setContentView(R.layout.card_sample_saven);
		else if (type == 8)
			setContentView(R.layout.card_sample_eight);
		else if (type == 9)
			setContentView(R.layout.card_sample_nine);
		else if (type == 10)
			setContentView(R.layout.card_sample_ten);
		else if (type == 11)
			setContentView(R.layout.card_sample_elevan);
		else if (type == 12)
			setContentView(R.layout.card_sample_twelve);
		else if (type == 13)
			setContentView(R.layout.card_sample_thirteen);
		else if (type == 14)
			setContentView(R.layout.card_sample_forteen);
		else if (type == 15)
			setContentView(R.layout.card_sample_fifteen);
		else if (type == 16)
			setContentView(R.layout.card_sample_sixteen);
		// Must follow setContentView, because initializeControl looks up views in the layout
		// chosen above.
		initializeControl();

		// The snapshot runs on the main thread one second later, after the first layout pass, so
		// the card view has a size when its drawing cache is read.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				saveVisitingCard();
			}
		}, 1000);
	}

	/**
	 * Binds the views, builds the menu, applies the font and color codes and then copies the
	 * CardDao fields into the views, in that order.
	 */
	private void initializeControl() {
		prefs = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		editor = prefs.edit();
		tvBusTitle = (TextView) findViewById(R.id.tvBusTitle);
		tvSubBusTitle = (TextView) findViewById(R.id.tvSubBusTitle);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPost = (TextView) findViewById(R.id.tvPost);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvWebsite = (TextView) findViewById(R.id.tvWebsite);
		ivUser = (ImageView) findViewById(R.id.ivUser);
		llNumber = (LinearLayout) findViewById(R.id.llNumber);

		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		llEmail = (LinearLayout) findViewById(R.id.llEmail);
		llWebsite = (LinearLayout) findViewById(R.id.llWebsite);

		// The item ids 1 to 4 match the listener branches below. Any id other than 1, 2 or 3 falls
		// through to delete.
		menu = (SatelliteMenu) findViewById(R.id.satelliteMenu1);
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(1, R.drawable.ic_1));
		items.add(new SatelliteMenuItem(2, R.drawable.ic_2));
		items.add(new SatelliteMenuItem(3, R.drawable.ic_3));
		items.add(new SatelliteMenuItem(4, R.drawable.ic_4));
		menu.addItems(items);
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			public void eventOccured(int id) {
				// This handoff to SampleFormat uses the keys type, font, card_dao and position,
				// which differ from the keys this screen reads. finish() removes this screen from
				// the back stack.
				if (id == 1) {
					Intent in = new Intent(ShowCard.this, SampleFormat.class);
					in.putExtra("is_edit", true);
					in.putExtra("type", type);
					in.putExtra("font", font);
					in.putExtra("font_color", font_color);
					in.putExtra("card_dao", cardDao);
					in.putExtra("position", position);
					startActivity(in);
					finish();
				} else if (id == 2) {
					// CreateCard receives the card under card and the id under id, after a 500 ms
					// delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent in = new Intent(ShowCard.this,
									CreateCard.class);
							in.putExtra("is_edit", true);
							in.putExtra("card", cardDao);
							in.putExtra("card_type", type);
							in.putExtra("font", font);
							in.putExtra("font_color", font_color);
							in.putExtra("id", position);
							startActivity(in);
							finish();
						}
					}, 500);
				} else if (id == 3) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							shareVisitingCard();
						}
					}, 500);
				} else {
					// The toast shows at once, and the record for position is deleted 500 ms
					// later, just before the screen closes.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.toast_delete),
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new CustomerBL().deleteCardDetail(position);
							finish();
						}
					}, 500);

				}
			}
		});
		// Codes are applied only when above 0, so a code of 0 keeps the typeface and colors
		// defined in the layout.
		if (font > 0) {
			changeFont(font);
		}
		if (font_color > 0) {
			changeFontColour(font_color);
		}
		// With no CardDao, every view keeps its text and visibility from the layout.
		if (cardDao != null) {
			tvBusTitle.setText(cardDao.bus_title);
			tvSubBusTitle.setText(cardDao.sub_bus_title);
			tvName.setText(cardDao.first_name + " " + cardDao.last_name);
			tvPost.setText(cardDao.post);
			// A row is shown only when its value is non-empty. Otherwise it is INVISIBLE, which
			// keeps its space in the layout, unlike GONE. The value must not be null, or trim
			// throws a NullPointerException.
			if ((cardDao.number.trim() != null)
					&& (cardDao.number.length() > 0)) {
				tvNumber.setText(cardDao.number);
				llNumber.setVisibility(View.VISIBLE);
			} else {
				llNumber.setVisibility(View.INVISIBLE);
			}
			if ((cardDao.address.trim() != null)
					&& (cardDao.address.length() > 0)) {
				tvAddress.setText(cardDao.address);
				llAddress.setVisibility(View.VISIBLE);
			} else {
				llAddress.setVisibility(View.INVISIBLE);
			}
			if ((cardDao.email.trim() != null) && (cardDao.email.length() > 0)) {
				tvEmail.setText(cardDao.email);
				llEmail.setVisibility(View.VISIBLE);
			} else {
				llEmail.setVisibility(View.INVISIBLE);
			}
			if ((cardDao.website.trim() != null)
					&& (cardDao.website.length() > 0)) {
				tvWebsite.setText(cardDao.website);
				llWebsite.setVisibility(View.VISIBLE);
			} else {
				llWebsite.setVisibility(View.INVISIBLE);
			}

			if ((cardDao.image_path.trim() != null)
					&& (cardDao.image_path.length() > 0)) {
				// The photo is decoded at reduced resolution, aiming near 100 by 100, so a large
				// file does not load at full size.
				Bitmap bmp = decodeSampledBitmapFromPath(cardDao.image_path,
						100, 100);
				ivUser.setImageBitmap(bmp);
				ivUser.setVisibility(View.VISIBLE);
			} else {
				// With no image path, the default user drawable is set, but the image view is
				// hidden.
				ivUser.setImageResource(R.drawable.user);
				ivUser.setVisibility(View.INVISIBLE);
			}
			
		}
	}

	/**
	 * Saves a PNG of the card view under BusinessCard on external storage, then offers it through
	 * a share chooser. Nothing is shared when the PNG could not be written.
	 */
	public void shareVisitingCard() {
		// The menu stays hidden while the bitmap is taken and is shown again at the end of the
		// method.
		menu.setVisibility(View.INVISIBLE);
		View cardView = findViewById(R.id.lll);

		// The drawing cache must be enabled before getDrawingCache can return a bitmap of the
		// view.
		cardView.setDrawingCacheEnabled(true);

		Bitmap b = cardView.getDrawingCache();
		File written = null;

		// A file is written only while external storage is mounted. Otherwise a toast appears, and
		// written stays null.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath()
					+ "/BusinessCard");

			// create a directory if not exists
			directory.mkdirs();
			String myfilename = "businesscard" + fileNumber + ".png";
			File yourFile = new File(directory, myfilename);

			// fileNumber is a field, so the search starts at 0 for each new screen and walks past
			// existing files. With businesscard0 to businesscard2 present and fileNumber = 0, the
			// file written is businesscard3.
			while (yourFile.exists()) {
				fileNumber++;
				myfilename = "businesscard" + fileNumber + ".png";
				System.out.println("aaaaaaaaaaaaaaaaa" + myfilename);
				yourFile = new File(directory, myfilename);
			}
			if (!yourFile.exists()) {
				// If the folder is not writable, no file and no message are produced, so no share
				// sheet opens.
				if (directory.canWrite()) {
					// The stream opens in append mode, but the loop above picked a name that does
					// not exist, so the file starts empty. Try-with-resources closes the stream.
					try (FileOutputStream out = new FileOutputStream(yourFile,
								true)) {
						// PNG is lossless, so the quality argument is ignored. compress returns
						// false when the write fails.
						if (b.compress(Bitmap.CompressFormat.PNG, 90, out))
							written = yourFile;
						out.flush();
						// After a write, fileNumber points one past the file just written:
						// writing businesscard3 leaves fileNumber = 4.
						fileNumber = fileNumber + 1;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			Toast.makeText(this,
					"Sorry SD Card not available in your Device!",
					Toast.LENGTH_SHORT).show();
		}
		if (written != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Card");
			// Uri.fromFile gives a file URI pointing at the PNG just written.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(written));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Business Card");
			startActivity(Intent.createChooser(sendIntent, "Email:"));
		}
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same name search as shareVisitingCard, at quality 100. It records the written path
	 * in cardDao.card_path and then stores the CardDao under the parsed position.
	 */
	public void saveVisitingCard() {
		menu.setVisibility(View.INVISIBLE);
		View cardView = findViewById(R.id.lll);

		cardView.setDrawingCacheEnabled(true);

		Bitmap b = cardView.getDrawingCache();

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath()
					+ "/BusinessCard");

			// create a directory if not exists
			directory.mkdirs();
			String myfilename = "businesscard" + fileNumber + ".png";
			File yourFile = new File(directory, myfilename);
			System.out.println("xxxxx " + yourFile);
			while (yourFile.exists()) {
				fileNumber++;
				myfilename = "businesscard" + fileNumber + ".png";
				System.out.println("aaaaaaaaaaaaaaaaa" + myfilename);
				yourFile = new File(directory, myfilename);
			}
			if (!yourFile.exists()) {
				if (directory.canWrite()) {
					try (FileOutputStream out = new FileOutputStream(yourFile,
								true)) {
						boolean saved = b.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						if (saved)
							cardDao.card_path = String.valueOf(yourFile);
						fileNumber = fileNumber + 1;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			Toast.makeText(this,
					"Sorry SD Card not available in your Device!",
					Toast.LENGTH_SHORT).show();
		}
		// The update runs even when no file was written or storage was missing, so it stores
		// whatever card_path the CardDao holds.
		new CustomerBL().updateCardScreen(cardDao,
				Integer.parseInt(position));
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Two decode passes are used. The first reads only the dimensions, without allocating pixels,
	 * and the second decodes at the sample size computed from them.
	 */
	public static Bitmap decodeSampledBitmapFromPath(final String path,
			final int reqWidth, final int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns null and fills outWidth and outHeight.
		// Both are -1 if the file cannot be decoded, which keeps the sample size at 1.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/*
	 * Calculate inSampleSize as the rounded ratio of the image's smaller side
	 * to the matching requested size, or 1 if the image already fits.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options,
			final int reqWidth, final int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For example, a 400 by 300 image against 100 by 100 takes the width > height branch and
		// gives round(300 / 100) = 3.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				// Rounding can give 0, as with a 120 by 40 image against 100 by 100, where
				// round(0.4) = 0. BitmapFactory treats any value below 1 as 1.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	/**
	 * The code is saved back into font. Codes 1 to 4 each load one TTF from assets/fonts and apply
	 * it, and any other code changes nothing.
	 */
	private void changeFont(int fontType) {
		font = fontType;
		Typeface myfont;
		if (fontType != 0) {
			if (fontType == 1) {
				myfont = Typeface.createFromAsset(getAssets(),
						"fonts/fontstyle1.ttf");
				changeFontStyle(myfont);
			} else if (fontType == 2) {
				myfont = Typeface.createFromAsset(getAssets(),
						"fonts/fontstyle2.ttf");
				changeFontStyle(myfont);
			} else if (fontType == 3) {
				myfont = Typeface.createFromAsset(getAssets(),
						"fonts/fontstyle3.ttf");
				changeFontStyle(myfont);
			} else if (fontType == 4) {
				myfont = Typeface.createFromAsset(getAssets(),
						"fonts/fontstyle4.ttf");
				changeFontStyle(myfont);
			}
		}
	}

	/**
	 * Applies the typeface to all eight text views. The image is untouched.
	 */
	private void changeFontStyle(Typeface myfont) {
		tvBusTitle.setTypeface(myfont);
		tvSubBusTitle.setTypeface(myfont);
		tvName.setTypeface(myfont);
		tvPost.setTypeface(myfont);
		tvNumber.setTypeface(myfont);
		tvAddress.setTypeface(myfont);
		tvEmail.setTypeface(myfont);
		tvWebsite.setTypeface(myfont);
	}

	/**
	 * Codes 0 to 4 each parse one color string and set it on all eight text views. Any other code
	 * is stored but leaves the colors as they are.
	 */
	protected void changeFontColour(int fontColour) {
		font_color = fontColour;
		if (fontColour == 0) {
			tvBusTitle.setTextColor(Color.parseColor("#000000"));
			tvSubBusTitle.setTextColor(Color.parseColor("#000000"));
			tvName.setTextColor(Color.parseColor("#000000"));
			tvPost.setTextColor(Color.parseColor("#000000"));
			tvNumber.setTextColor(Color.parseColor("#000000"));
			tvAddress.setTextColor(Color.parseColor("#000000"));
			tvEmail.setTextColor(Color.parseColor("#000000"));
			tvWebsite.setTextColor(Color.parseColor("#000000"));
		} else if (fontColour == 1) {
			tvBusTitle.setTextColor(Color.parseColor("#ff0000ff"));
			tvSubBusTitle.setTextColor(Color.parseColor("#ff0000ff"));
			tvName.setTextColor(Color.parseColor("#ff0000ff"));
			tvPost.setTextColor(Color.parseColor("#ff0000ff"));
			tvNumber.setTextColor(Color.parseColor("#ff0000ff"));
			tvAddress.setTextColor(Color.parseColor("#ff0000ff"));
			tvEmail.setTextColor(Color.parseColor("#ff0000ff"));
			tvWebsite.setTextColor(Color.parseColor("#ff0000ff"));
		} else if (fontColour == 2) {
			tvBusTitle.setTextColor(Color.parseColor("#ff00ff00"));
			tvSubBusTitle.setTextColor(Color.parseColor("#ff00ff00"));
			tvName.setTextColor(Color.parseColor("#ff00ff00"));
			tvPost.setTextColor(Color.parseColor("#ff00ff00"));
			tvNumber.setTextColor(Color.parseColor("#ff00ff00"));
			tvAddress.setTextColor(Color.parseColor("#ff00ff00"));
			tvEmail.setTextColor(Color.parseColor("#ff00ff00"));
			tvWebsite.setTextColor(Color.parseColor("#ff00ff00"));
		} else if (fontColour == 3) {
			tvBusTitle.setTextColor(Color.parseColor("#ffff0000"));
			tvSubBusTitle.setTextColor(Color.parseColor("#ffff0000"));
			tvName.setTextColor(Color.parseColor("#ffff0000"));
			tvPost.setTextColor(Color.parseColor("#ffff0000"));
			tvNumber.setTextColor(Color.parseColor("#ffff0000"));
			tvAddress.setTextColor(Color.parseColor("#ffff0000"));
			tvEmail.setTextColor(Color.parseColor("#ffff0000"));
			tvWebsite.setTextColor(Color.parseColor("#ffff0000"));
		} else if (fontColour == 4) {
			tvBusTitle.setTextColor(Color.parseColor("#ffffffff"));
			tvSubBusTitle.setTextColor(Color.parseColor("#ffffffff"));
			tvName.setTextColor(Color.parseColor("#ffffffff"));
			tvPost.setTextColor(Color.parseColor("#ffffffff"));
			tvNumber.setTextColor(Color.parseColor("#ffffffff"));
			tvAddress.setTextColor(Color.parseColor("#ffffffff"));
			tvEmail.setTextColor(Color.parseColor("#ffffffff"));
			tvWebsite.setTextColor(Color.parseColor("#ffffffff"));
		}
	}
}
