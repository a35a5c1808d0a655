/*
 * Robolectric tests that walk from home through the design chooser to the form, fill it in, choose
 * font, colour and photo, then check the stored card and the intent sent to ShowCard, and that a
 * missing name or number only raises alerts. Helpers follow each next started intent, asserting
 * its target class, and read stored cards back through CustomerBL.
 */
package com.galrabex.visitingcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateCardTest {

	/** home -> Create card -> the design button -> the form */
	static CreateCard form(int design) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnCreateCard).performClick();
		SampleFormat s = start(home, SampleFormat.class);
		s.findViewById(design).performClick();
		return start(s, CreateCard.class);
	}

	static <T extends Activity> T start(Activity from, Class<T> c) {
		Intent in = shadowOf(from).getNextStartedActivity();
		// Asserting the target class makes a wrong navigation fail here, at the step that caused
		// it.
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<CardDao> cards() {
		return new CustomerBL().getAllCustomer();
	}

	/** a card on design 3: name, number, email, no website, font 2, colour 3, a photo */
	static CreateCard filled() throws Exception {
		CreateCard f = form(R.id.ivThird);
		set(f, R.id.etFirstName, "Ann");
		set(f, R.id.etSecondName, "Lee");
		set(f, R.id.etNumber, "555");
		set(f, R.id.etEmail, "a@b.c");
		f.findViewById(R.id.btnFontChoose).performClick();
		// The third font entry sets font 2, and the fourth colour entry below sets colour 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		f.findViewById(R.id.btnSelectColour).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		f.findViewById(R.id.iv_attatch).performClick();
		Intent get = shadowOf(f).getNextStartedActivity();
		// Action and type are joined so one assertion checks both.
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
		File png = new File(f.getCacheDir(), "photo.png");
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
				100, new FileOutputStream(png));
		shadowOf(f).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return f;
	}

	@Test
	public void saveStoresTheCardAndOpensShowCard() throws Exception {
		CreateCard f = filled();
		f.findViewById(R.id.btnSave).performClick();
		assertEquals("Card saved", ShadowToast.getTextOfLatestToast());
		List<CardDao> all = cards();
		assertEquals(1, all.size());
		CardDao c = all.get(0);
		// Fields are joined with single spaces, so the empty website and card_path show as double
		// spaces; "3" comes from the third design, "2" and "3" from the dialog picks, and the
		// image path is the picked file's own path.
		assertEquals("Ann Lee 555 a@b.c  3 2 3 true  " + new File(f.getCacheDir(), "photo.png"),
				c.first_name + " " + c.last_name + " " + c.number + " " + c.email + " " + c.website
						+ " " + c.format + " " + c.font + " " + c.font_color + " " + c.flag + " "
						+ c.card_path + " " + c.image_path);
		Intent in = shadowOf(f).getNextStartedActivity();
		assertEquals(ShowCard.class.getName(), in.getComponent().getClassName());
		// The id comes both as its own extra and inside the passed card, and both must match the
		// stored row.
		assertEquals(c._id, in.getStringExtra("id"));
		assertEquals(c._id, ((CardDao) in.getSerializableExtra("card_data"))._id);
		assertEquals(3, in.getIntExtra("card_type", 0));
		assertEquals(2, in.getIntExtra("font_type", 0));
		assertEquals(3, in.getIntExtra("font_color", 0));
		// The form finishes after saving.
		assertTrue(f.isFinishing());
	}

	@Test
	public void missingNameOrNumberAlertsAndStoresNothing() {
		CreateCard f = form(R.id.ivFirst);
		f.findViewById(R.id.btnSave).performClick();
		// With every field empty the name alert comes first; the number alert appears only once a
		// name is entered, following the order of the checks in saveCard.
		alert("Please enter the first name");
		set(f, R.id.etFirstName, "Ann");
		f.findViewById(R.id.btnSave).performClick();
		alert("Please enter the number");
		// Neither failed save stored a card or started an activity.
		assertTrue(cards().isEmpty());
		assertNull(shadowOf(f).getNextStartedActivity());
		f.findViewById(R.id.btnCancel).performClick();
		assertTrue(f.isFinishing());
	}

	private static void alert(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) d.findViewById(R.id.alert_text)).getText().toString());
		d.findViewById(R.id.btn_ok).performClick();
		assertFalse(d.isShowing());
	}
}
