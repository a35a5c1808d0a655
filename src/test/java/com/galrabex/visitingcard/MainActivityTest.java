/*
 * Robolectric tests of the home screen: its button labels and the empty card database created at
 * start, the language popup that relabels the screen and keeps French for later screens, the About
 * Us dialog, the Rate Us store intent, and Back finishing without starting anything.
 */
package com.galrabex.visitingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrabex.visitingcard.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheHomeButtonsAndCreatesTheDatabase() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("View Card", text(home, R.id.btnView));
		assertEquals("Create Card", text(home, R.id.btnCreateCard));
		assertEquals("More App", text(home, R.id.btnMoreApp));
		assertEquals("Rate Us", text(home, R.id.btnRateUs));
		assertEquals("About Us", text(home, R.id.btnAboutUs));
		assertEquals("Language", text(home, R.id.btnLanguage));
		// The database file is created on start.
		assertTrue(home.getDatabasePath("card.sqlite").exists());
		// DatabaseHelper.get returns the count as text, so an empty table reads "0" in row 0,
		// column 0.
		assertEquals("0", DatabaseHelper.get("select count(*) from card")[0][0].value);
	}

	@Test
	public void aChosenLanguageRelabelsIsSavedAndComesBackOnEveryScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnLanguage).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup holds nine children.
		assertEquals(9, ((ViewGroup) popup.getContentView()).getChildCount());

		popup.getContentView().findViewById(R.id.tvfrench).performClick();

		assertFalse(popup.isShowing());
		assertEquals("Voir la carte", text(home, R.id.btnView));
		assertEquals("Notez-nous", text(home, R.id.btnRateUs));
		// The chosen language code is stored under "Language" in the "myprefrences" preferences.
		assertEquals("fr", home.getSharedPreferences("myprefrences", Context.MODE_PRIVATE)
				.getString("Language", ""));

		// Activities created afterwards take up the saved language on their own, as shown on home,
		// CardList and SampleFormat.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Créer une carte", text(again, R.id.btnCreateCard));
		assertEquals("Choisir une carte",
				text(Robolectric.buildActivity(CardList.class).setup().get(), R.id.btnPicCard));
		assertEquals("Choisissez un modèle de carte",
				text(Robolectric.buildActivity(SampleFormat.class).setup().get(), R.id.tv_select_design));
	}

	@Test
	public void aboutUsOpensItsDialog() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnAboutUs).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first child of the dialog's content view is its layout, and that layout's first
		// child is the title.
		ViewGroup aboutUs = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals("About Us", ((TextView) aboutUs.getChildAt(0)).getText().toString());
	}

	@Test
	public void rateUsAsksForTheStorePage() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnRateUs).performClick();

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Rate Us opens the store page for the app's own package.
		assertEquals("market://details?id=com.galrabex.visitingcard", intent.getDataString());
	}

	@Test
	public void backClosesHomeAndShowsNoAdThatDidNotLoad() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back finishes home and starts nothing else, so no ad activity follows when none has
		// loaded.
		home.onBackPressed();

		assertTrue(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
