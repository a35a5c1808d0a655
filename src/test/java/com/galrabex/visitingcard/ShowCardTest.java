/*
 * Follows a saved card into ShowCard and through its satellite menu. The static helpers filled,
 * start, cards, text and set come from CreateCardTest. show saves the filled form and builds the
 * ShowCard that the save started. idle advances the main looper's clock so that delayed work runs
 * before the PNG files, the card rows or the started intents are checked.
 */
package com.galrabex.visitingcard;

import static com.galrabex.visitingcard.CreateCardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.widget.TextView;

import com.galrabex.visitingcard.dao.CardDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowCardTest {

	/**
	 * Every test starts with external storage mounted, because the card images go under the
	 * external storage directory. menuSharesThenDeletes unmounts it for a while.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ShowCard show() throws Exception {
		CreateCard f = filled();
		f.findViewById(R.id.btnSave).performClick();
		return start(f, ShowCard.class);
	}

	/**
	 * Child 0 is the menu's main button, and clicking it shows the items first. findViewWithTag
	 * compares tags with equals, so the boxed item id finds the view tagged with that id in
	 * addItems.
	 */
	private static void tap(ShowCard s, int item) {
		SatelliteMenu m = s.findViewById(R.id.satelliteMenu1);
		m.getChildAt(0).performClick();
		m.findViewWithTag(Integer.valueOf(item)).performClick();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The tests expect images to be numbered as they are written: the first save gives
	 * businesscard0 and the shared copy businesscard1.
	 */
	private static File png(int n) {
		return new File(Environment.getExternalStorageDirectory(), "BusinessCard/businesscard" + n + ".png");
	}

	@Test
	public void showsTheDesignWithFontAndColourThenSavesItsPng() throws Exception {
		ShowCard s = show();
		// Inflates the layout of design 3 on its own, so that its background colour can be
		// compared with the one ShowCard shows.
		View design3 = LayoutInflater.from(s).inflate(R.layout.card_sample_third, null);
		assertEquals(((ColorDrawable) design3.findViewById(R.id.lll).getBackground()).getColor(),
				((ColorDrawable) s.findViewById(R.id.lll).getBackground()).getColor());
		TextView name = s.findViewById(R.id.tvName);
		assertEquals("Ann Lee", name.getText().toString());
		assertEquals(Typeface.createFromAsset(s.getAssets(), "fonts/fontstyle2.ttf"), name.getTypeface());
		assertEquals(Color.RED, name.getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) s.findViewById(R.id.tvEmail)).getCurrentTextColor());
		assertEquals(View.VISIBLE, s.findViewById(R.id.llEmail).getVisibility());
		// INVISIBLE, not GONE, so the website row still keeps its space in the card layout.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.llWebsite).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ivUser).getVisibility());
		// A second of looper time lets the PNG be written and its path be stored in the card's row
		// before both are checked.
		idle(1000);
		assertTrue(png(0).length() > 0);
		assertEquals(png(0).getPath(), cards().get(0).card_path);
	}

	@Test
	public void menuEditAndOtherDesignUpdateTheSameCard() throws Exception {
		ShowCard s = show();
		// The id is kept so the test can check later that both edits updated this row rather than
		// adding new ones.
		String id = cards().get(0)._id;
		tap(s, 2);
		idle(500);
		Intent edit = shadowOf(s).getNextStartedActivity();
		CreateCard f = Robolectric.buildActivity(CreateCard.class, edit).setup().get();
		assertEquals("Ann 555 a@b.c", text(f, R.id.etFirstName) + " " + text(f, R.id.etNumber) + " "
				+ text(f, R.id.etEmail));
		// the form's design button leads back to the design list in edit mode
		CreateCard g = Robolectric.buildActivity(CreateCard.class, edit).setup().get();
		// A second form is built from the same edit intent, so clicking its design button leaves f
		// untouched for the save below.
		g.findViewById(R.id.btnTypeChange).performClick();
		Intent back = shadowOf(g).getNextStartedActivity();
		assertEquals(SampleFormat.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("is_edit", false));
		// position carries the card's _id as a String, not an index in a list.
		assertEquals(id, back.getStringExtra("position"));

		set(f, R.id.etDesignation, "Boss");
		f.findViewById(R.id.btnSave).performClick();
		s = start(f, ShowCard.class);
		// Item 1 opens the design list. Picking design five there returns to the form, which still
		// holds the designation saved before.
		tap(s, 1);
		SampleFormat d = start(s, SampleFormat.class);
		d.findViewById(R.id.ivFive).performClick();
		f = start(d, CreateCard.class);
		assertEquals("Boss", text(f, R.id.etDesignation));
		f.findViewById(R.id.btnSave).performClick();
		List<CardDao> all = cards();
		// There is still one card with the first id. Both saves updated it, and format now holds
		// "5" as text.
		assertEquals(1, all.size());
		assertEquals(id + " Ann Boss 5", all.get(0)._id + " " + all.get(0).first_name + " "
				+ all.get(0).post + " " + all.get(0).format);
		// The intent started by the last save carries card_type 5, the design just picked.
		assertEquals(5, shadowOf(f).getNextStartedActivity().getIntExtra("card_type", 0));
	}

	@Test
	public void menuSharesThenDeletes() throws Exception {
		ShowCard s = show();
		// Lets the first image, businesscard0, be written before sharing, so the shared copy takes
		// number 1.
		idle(1000);
		// with no storage there is no PNG, so nothing is shared
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(s, 3);
		idle(500);
		assertNull(shadowOf(s).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted again, share writes a new PNG and starts a chooser for it.
		tap(s, 3);
		idle(500);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual SEND intent in EXTRA_INTENT, and that intent carries the
		// file Uri as EXTRA_STREAM.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(png(1).length() > 0);
		assertEquals(Uri.fromFile(png(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Item 4 deletes the card. The toast appears at once, while the row is only gone after the
		// looper idles, and by then the activity is finishing.
		tap(s, 4);
		assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertTrue(cards().isEmpty());
		assertTrue(s.isFinishing());
	}
}
