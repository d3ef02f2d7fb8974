/*
 * Boots Home through Robolectric's full lifecycle, draws its window into a bitmap, saves it as a
 * PNG and prints the path. No assertion runs, so it fails only if launching, drawing or writing
 * throws.
 */
package com.ralvivex.Photo.Editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as Android does and writes a picture of Home's window to target/home.png. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		View decor = home.getWindow().getDecorView();
		// setup() has already laid out the window, so the decor has a real size to draw into.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home: " + file.getAbsolutePath());
	}
}
