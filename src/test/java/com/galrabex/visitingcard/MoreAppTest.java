/*
 * Robolectric tests of the More App screen opened from home. With a WebService started over a JSON
 * list and three PNG files, the list shows each app's name and downloaded image, and Rate opens
 * that app's link. Offline it shows a toast and sets no adapter. Leaving while the list is still
 * loading dismisses the loading dialog.
 */
package com.galrabex.visitingcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<MoreApp> openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMoreApp).performClick();
		return Robolectric.buildActivity(MoreApp.class, shadowOf(main).getNextStartedActivity())
				.setup();
	}

	/** The bitmap shown in row i once it is a downloaded 4x4 image, else null. */
	private static Bitmap image(ListView lv, int i) {
		// Returns null until the row exists and its drawable is a bitmap 4 pixels wide, which
		// tells a downloaded image from the placeholder.
		if (lv.getChildCount() <= i) {
			return null;
		}
		Drawable d = ((ImageView) lv.getChildAt(i).findViewById(R.id.Image)).getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b != null && b.getWidth() == 4 ? b : null;
	}

	@Test
	public void listsAppsWithTheirImagesAndRateOpensTheLink() throws Exception {
		// Each image is one solid colour, so one pixel at (1,1) shows which file ended up in which
		// row.
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		JSONArray apps = new JSONArray();
		for (int i = 0; i < 3; i++) {
			Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			b.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(tmp.newFile(i + ".png"))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// app_image names the file written just above for the same index.
			apps.put(new JSONObject().put("app_id", "" + i).put("app_name", "App " + i)
					.put("app_link", "market://details?id=app" + i).put("app_image", i + ".png"));
		}
		File list = tmp.newFile("apps.json");
		Files.write(list.toPath(), apps.toString().getBytes());
		WebService ws = new WebService(list, tmp.getRoot());
		ws.start();
		try {
			MoreApp more = openFromHome().get();
			ListView lv = more.findViewById(R.id.lv);
			// Polls up to 200 times, each time running 50 ms of main-looper time and sleeping 50
			// ms so the download threads can finish, about 10 seconds of real time at most.
			for (int n = 0; n < 200
					&& (image(lv, 0) == null || image(lv, 1) == null || image(lv, 2) == null); n++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			assertEquals(3, lv.getAdapter().getCount());
			for (int i = 0; i < 3; i++) {
				assertEquals("App " + i,
						((TextView) lv.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
				assertEquals(colors[i], image(lv, i).getPixel(1, 1));
			}

			lv.getChildAt(1).findViewById(R.id.tvAppRate).performClick();
			Intent view = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("market://details?id=app1", view.getDataString());
		} finally {
			ws.stop();
		}
	}

	@Test
	public void offlineShowsToastAndNoList() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as present but disconnected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		MoreApp more = openFromHome().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) more.findViewById(R.id.lv)).getAdapter());
	}

	@Test
	public void leavingWhileTheListLoadsClosesItsDialog() {
		// This executor drops every AsyncTask, so the load never finishes and its dialog stays
		// open.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<MoreApp> more = openFromHome();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing, stopping and destroying the screen while the load is pending must close the
		// dialog.
		more.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}
}
