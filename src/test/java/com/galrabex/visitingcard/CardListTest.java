/*
 * Robolectric tests of the card list screen reached from home's View button: the empty state,
 * picking a photo that is copied to external storage and listed with its name and post, search by
 * first name, and a picked document with no file path. Helpers open the screen, answer the picker
 * with a real PNG, fill and submit the details dialog, and build rows straight from the list
 * adapter.
 */
package com.galrabex.visitingcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

	@Before
	public void mount() {
		// External storage is reported as mounted before each test; the second test expects copies
		// inside the external storage folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Home, then View card. */
	static CardList open() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.btnView).performClick();
		// CardList is built from the very intent home started, so it gets the same extras as in
		// the app.
		return Robolectric.buildActivity(CardList.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pick card: answers the picker with a PNG, fills the dialog and submits it. */
	static void pick(CardList a, String first, String last, String post) throws Exception {
		a.findViewById(R.id.btnPicCard).performClick();
		Intent get = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Naming the file after the first name gives each pick its own source file; an empty first
		// name gives ".png".
		File f = new File(a.getCacheDir(), first + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's fields are read by child position, so children 1, 3 and 5 must be the first
		// name, last name and post boxes; a layout change in that dialog breaks these lines.
		ViewGroup form = (ViewGroup) shadowOf(d).getView();
		((EditText) form.getChildAt(1)).setText(first);
		((EditText) form.getChildAt(3)).setText(last);
		((EditText) form.getChildAt(5)).setText(post);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the posted main-thread work lets the list show the new card before anything is
		// asserted.
		idle();
	}

	static ListView list(CardList a) {
		return a.findViewById(R.id.lvCard);
	}

	static View row(CardList a, int i) {
		// A null convertView makes the adapter build a fresh row each time.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void noCardsShowsTheLabel() {
		CardList a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoCard).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
	}

	@Test
	public void pickedPicturesAreCopiedListedAndSearchedByFirstName() throws Exception {
		CardList a = open();
		pick(a, "Ann", "Lee", "Chef");
		pick(a, "Bob", "Stone", "Pilot");
		File dir = new File(Environment.getExternalStorageDirectory(), "BusinessCard");
		// Copies are numbered in pick order, starting at businesscard0.
		assertTrue(new File(dir, "businesscard0.png").length() > 0);
		assertTrue(new File(dir, "businesscard1.png").length() > 0);
		assertEquals(View.VISIBLE, list(a).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tvNoCard).getVisibility());
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("Ann Lee", text(row(a, 0), R.id.tvUserName));
		assertEquals("Chef", text(row(a, 0), R.id.tvPost));
		assertEquals("Bob Stone", text(row(a, 1), R.id.tvUserName));
		assertEquals("Pilot", text(row(a, 1), R.id.tvPost));

		EditText search = a.findViewById(R.id.inputSearch);
		// Upper-case "AN" still finds Ann, so the filter ignores case; clearing the box brings
		// both cards back.
		search.setText("AN");
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("Ann Lee", text(row(a, 0), R.id.tvUserName));
		search.setText("");
		assertEquals(2, list(a).getAdapter().getCount());

		// a card with no name or post clears the row it is given again
		pick(a, "", "", "");
		// Passing Bob's row as the convertView checks that an empty name and post overwrite the
		// old text instead of leaving it behind.
		View recycled = list(a).getAdapter().getView(2, row(a, 1), list(a));
		assertEquals("", text(recycled, R.id.tvUserName));
		assertEquals("", text(recycled, R.id.tvPost));
	}

	@Test
	public void aPickedDocumentWithNoFilePathAddsNothing() {
		CardList a = open();
		a.findViewById(R.id.btnPicCard).performClick();
		// The document uri has a cursor with the DATA column but no row, and an empty stream, so
		// no file path can be found for it.
		Uri doc = Uri.parse("content://media.documents/document/image1");
		RoboCursor noRow = new RoboCursor();
		noRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		shadowOf(a.getContentResolver()).setCursor(doc, noRow);
		shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[0]));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(doc));
		// No details dialog appears and the list stays empty.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoCard).getVisibility());
	}
}
