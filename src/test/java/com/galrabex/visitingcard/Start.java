/*
 * Resolves the launcher activity from the merged manifest, runs it through Robolectric's create,
 * start and resume, then draws the laid-out decor view into an ARGB_8888 bitmap and writes that
 * bitmap as a PNG.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the app's Android host here. It launches the app the way the launcher
 * does and writes what the screen shows to target/home.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity is marked MAIN and LAUNCHER, and
		// the getComponent call below then throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// After setup the decor view has been laid out, so its size is the screen's; a zero width
		// or height would make createBitmap throw.
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes draw render real pixels into the bitmap.
		screen.draw(new Canvas(picture));
		// The relative path is resolved against the working directory the test runs in.
		File file = new File("target/home.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The home screen is in " + file.getAbsolutePath());
	}
}
