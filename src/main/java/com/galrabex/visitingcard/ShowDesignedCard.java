/*
 * Shows a stored card image whose file path comes from the intent, with the same four-item
 * satellite menu as ShowCard. A flag extra, parsed as a boolean, says whether full card data
 * (type, font and CardDao) was passed. Without it, the reopen and edit items only show a toast,
 * while share and delete still work. Sharing renders the view with id lll to a new PNG in the
 * BusinessCard folder, naming it from the fileNumber counter.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowDesignedCard extends Activity {

	ImageView iv_card;
	SatelliteMenu menu;
	int type = 0, font = 0, fileNumber = 0;
	/**
	 * True only when flag is "true" in any letter case. A null or any other text gives false.
	 */
	boolean hasCardData;
	CardDao cardDao;
	String position, flag, card_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The layout must be set before initialize looks up iv_card and the menu.
		setContentView(R.layout.show_card);
		initialize();
	}

	private void initialize() {
		iv_card = (ImageView) findViewById(R.id.iv_card);

		menu = (SatelliteMenu) findViewById(R.id.satelliteMenu11);
		// Errors while reading the extras are printed and ignored, leaving card_path and position
		// null.
		try {
			flag = getIntent().getExtras().getString("flag");
			hasCardData = Boolean.parseBoolean(flag);
			if (hasCardData) {
				type = getIntent().getExtras().getInt("card_type");
				font = getIntent().getExtras().getInt("font_type");
				cardDao = (CardDao) getIntent().getExtras().getSerializable(
						"card_data");
				position = getIntent().getExtras().getString("id");
				card_path = getIntent().getExtras().getString("card_path");
			} else {
				card_path = getIntent().getExtras().getString("card_path");
				position = getIntent().getExtras().getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeFile returns null for a null or unreadable path, and the image view then shows
		// nothing.
		Bitmap bmp = BitmapFactory.decodeFile(card_path);
		iv_card.setImageBitmap(bmp);

		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(1, R.drawable.ic_1));
		items.add(new SatelliteMenuItem(2, R.drawable.ic_2));
		items.add(new SatelliteMenuItem(3, R.drawable.ic_3));
		items.add(new SatelliteMenuItem(4, R.drawable.ic_4));
		menu.addItems(items);
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			public void eventOccured(int id) {
				if (id == 1) {
					// Unlike ShowCard, no font_color is passed on, so SampleFormat gets no color
					// code from this screen.
					if (hasCardData) {
						Intent in = new Intent(ShowDesignedCard.this,
								SampleFormat.class);
						in.putExtra("is_edit", true);
						in.putExtra("type", type);
						in.putExtra("font", font);
						in.putExtra("card_dao", cardDao);
						in.putExtra("position", position);
						startActivity(in);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"You can't choose the card", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (id == 2) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// hasCardData is checked when the delayed runnable runs, 500 ms after
							// the tap.
							if (hasCardData) {
								Intent in = new Intent(ShowDesignedCard.this,
										CreateCard.class);
								in.putExtra("is_edit", true);
								in.putExtra("card", cardDao);
								in.putExtra("card_type", type);
								in.putExtra("font", font);
								in.putExtra("id", position);
								startActivity(in);
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										"You can't edit this card",
										Toast.LENGTH_SHORT).show();
							}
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
					// Deletion uses position whether or not full card data was passed, so it needs
					// only the id extra.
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
	}

	/**
	 * Same save-and-share steps as ShowCard: the menu is hidden during the snapshot, the file
	 * number is found by probing from fileNumber, and only a PNG that was written is shared.
	 */
	public void shareVisitingCard() {
		menu.setVisibility(View.INVISIBLE);
		// Captures the view with id lll. For the display to match, that view must hold the decoded
		// card image.
		View cardView = findViewById(R.id.lll);

		cardView.setDrawingCacheEnabled(true);

		Bitmap b = cardView.getDrawingCache();
		File written = null;

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath()
					+ "/BusinessCard");

			// create a directory if not exists
			directory.mkdirs();
			String myfilename = "businesscard" + fileNumber + ".png";
			File yourFile = new File(directory, myfilename);

			while (yourFile.exists()) {
				fileNumber++;
				myfilename = "businesscard" + fileNumber + ".png";
				System.out.println("aaaaaaaaaaaaaaaaa" + myfilename);
				yourFile = new File(directory, myfilename);
			}
			// If the folder is not writable, written stays null and no share sheet opens.
			if (!yourFile.exists()) {
				if (directory.canWrite()) {
					try (FileOutputStream out = new FileOutputStream(yourFile,
								true)) {
						// compress returns false when the write fails.
						if (b.compress(Bitmap.CompressFormat.PNG, 90, out))
							written = yourFile;
						out.flush();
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
		// The chooser is offered only for a file that compress reported as written.
		if (written != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Card");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(written));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Business Card");
			startActivity(Intent.createChooser(sendIntent, "Email:"));
		}
		menu.setVisibility(View.VISIBLE);
	}
}
