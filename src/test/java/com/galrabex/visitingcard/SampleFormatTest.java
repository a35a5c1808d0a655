/*
 * Walks from the home screen into the design list and taps one free and one paid design.
 * Robolectric records started activities without launching them, so each step reads the next
 * started intent and builds the following activity from it.
 */
package com.galrabex.visitingcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SampleFormatTest {

	@Test
	public void freeDesignOpensTheFormAndPaidDesignAsksForTheFullVersion() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnCreateCard).performClick();
		Intent in = shadowOf(home).getNextStartedActivity();
		SampleFormat s = Robolectric.buildActivity(SampleFormat.class, in).setup().get();

		s.findViewById(R.id.ivThird).performClick();
		in = shadowOf(s).getNextStartedActivity();
		assertEquals(CreateCard.class.getName(), in.getComponent().getClassName());
		// The 0 default in getIntExtra makes a missing card_type fail the check instead of
		// passing.
		assertEquals(3, in.getIntExtra("card_type", 0));
		assertFalse(in.getBooleanExtra("is_edit", false));
		assertFalse(s.isFinishing());

		s.findViewById(R.id.ivNine).performClick();
		// The paid design starts nothing by itself. Only the OK button of the dialog it shows
		// starts the store view.
		assertNull(shadowOf(s).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_ok).performClick();
		in = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.galrabex.visitingcard.fullversion&hl=en",
				in.getDataString());
		d.findViewById(R.id.btn_cancel).performClick();
		assertFalse(d.isShowing());
	}
}
