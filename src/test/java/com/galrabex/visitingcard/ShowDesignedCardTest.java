/*
 * Opens saved cards from CardList in ShowDesignedCard and drives its menu, satelliteMenu11. The
 * helpers open, pick, row, list and text come from CardListTest. The tests expect a card made from
 * a picked picture to allow only share and delete. A card stored with a design number is expected
 * to allow choosing another design and editing as well.
 */
package com.galrabex.visitingcard;

import static com.galrabex.visitingcard.CardListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ext.SatelliteMenu;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowDesignedCardTest {

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps a CardList row and opens the ShowDesignedCard it starts. */
	private static ShowDesignedCard openRow(CardList a, int i) {
		row(a, i).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		// Fails at once if the row started some other activity, before building the wrong class
		// from the intent.
		assertEquals(ShowDesignedCard.class.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(ShowDesignedCard.class, in).setup().get();
	}

	/**
	 * Unlike tap in ShowCardTest, this one idles the looper for 500 ms and returns the next
	 * started intent, which is null when the item started nothing.
	 */
	private static Intent tap(ShowDesignedCard s, int item) {
		SatelliteMenu m = s.findViewById(R.id.satelliteMenu11);
		m.getChildAt(0).performClick();
		m.findViewWithTag(Integer.valueOf(item)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(s).getNextStartedActivity();
	}

	@Test
	public void pictureCardShowsItsImageSharesAndDeletes() throws Exception {
		CardList a = open();
		// Two picture cards are added so that, after the first is deleted, the one left can be
		// checked.
		pick(a, "Ann", "Lee", "Chef");
		pick(a, "Bob", "Stone", "Pilot");
		ShowDesignedCard s = openRow(a, 0);
		ImageView iv = s.findViewById(R.id.iv_card);
		// The first picked card's image path is expected both in the storage folder and in the
		// card_path extra of the intent.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "BusinessCard/businesscard0.png").getPath(),
				s.getIntent().getStringExtra("card_path"));
		// The view shows a real bitmap, 8 pixels wide as the test expects of the picked picture,
		// rather than a design layout.
		assertEquals(8, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

		// Choose and edit start nothing for a picture card and show a toast instead.
		assertNull(tap(s, 1));
		assertEquals("You can't choose the card", ShadowToast.getTextOfLatestToast());
		assertNull(tap(s, 2));
		assertEquals("You can't edit this card", ShadowToast.getTextOfLatestToast());

		// With storage unmounted, share starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(tap(s, 3));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent chooser = tap(s, 3);
		// The shared copy is expected to be businesscard2, the next number after the images of the
		// two picked cards.
		File png = new File(Environment.getExternalStorageDirectory(), "BusinessCard/businesscard2.png");
		assertTrue(png.length() > 0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));

		tap(s, 4);
		assertEquals(s.getString(R.string.toast_delete), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		// A fresh CardList reads the rows again, so the deleted first card is gone and the second
		// card moves to row 0.
		CardList b = open();
		assertEquals(1, list(b).getAdapter().getCount());
		assertEquals("Bob Stone", text(row(b, 0), R.id.tvUserName));
	}

	@Test
	public void designedCardChoosesAnotherDesignOrEdits() throws Exception {
		open();
		CardDao c = new CardDao();
		// Every public field is set to "" because a card with a null field is not stored
		// (DatabaseHelperTest expects -1). This reflection assumes every public field of CardDao
		// is a String, since set would throw for any other type.
		for (Field f : CardDao.class.getFields())
			f.set(c, "");
		c.first_name = "Cy";
		// The design number is stored as text; choose is expected to pass it back as the int extra
		// type.
		c.format = "2";
		c.font = "1";
		c.flag = "true";
		new CustomerBL().insertCardHolderDetail(c);
		CardList a = open();

		// Each menu action gets its own ShowDesignedCard built from row 0.
		Intent choose = tap(openRow(a, 0), 1);
		assertEquals(SampleFormat.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra("is_edit", false));
		assertEquals(2, choose.getIntExtra("type", 0));
		// card_dao carries the whole card as a Serializable extra.
		assertEquals("Cy", ((CardDao) choose.getSerializableExtra("card_dao")).first_name);

		Intent edit = tap(openRow(a, 0), 2);
		CreateCard form = Robolectric.buildActivity(CreateCard.class, edit).setup().get();
		assertEquals("Cy", ((EditText) form.findViewById(R.id.etFirstName)).getText().toString());
	}
}
