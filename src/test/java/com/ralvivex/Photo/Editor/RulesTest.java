/*
 * Checks Home's helper rules, the two-finger turn detector, PictureImageView's text placement and
 * Helper.SavePic against fixed inputs, each test on a fresh Home built by start. Photos and touch
 * events come from Support. Private layout fields are read by reflection only after a real draw,
 * because that draw is where the text's position is settled.
 */
package com.ralvivex.Photo.Editor;

import static com.ralvivex.Photo.Editor.Support.ev;
import static com.ralvivex.Photo.Editor.Support.field;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;

import com.MiraRa.customComponents.PictureImageView;
import com.MiraRa.customComponents.RotateGestureDetector;
import com.MiraRa.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs: sampling, web addresses, EXIF, the turn, the text's layout, saving. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Home home;

	@Before
	public void start() {
		// setup() drives create, start and resume, so each test sees a running Home.
		home = Robolectric.buildActivity(Home.class).setup().get();
	}

	@Test
	public void sampleSizeIsTheSmallerRoundedRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 3000;
		options.outHeight = 1000;
		// 3000/1000 = 3 across and 1000/500 = 2 down; the smaller, 2, wins.
		assertEquals(2, home.calculateInSampleSize(options, 1000, 500));
		// The ratios are 3 and 1000/300 ≈ 3.33; the smaller rounds to 3.
		assertEquals(3, home.calculateInSampleSize(options, 1000, 300));
		assertEquals(1, home.calculateInSampleSize(options, 3000, 1000));
		// A target wider than the photo (ratio 0.75) still yields 1, not 0.
		assertEquals(1, home.calculateInSampleSize(options, 4000, 300));
		// The calculation must leave the decoded bounds in the options untouched.
		assertEquals(3000, options.outWidth);
		assertEquals(1000, options.outHeight);
	}

	@Test
	public void powersOfTwo() {
		for (int n : new int[] { 1, 2, 4, 64 })
			assertTrue(home.isPowerOfTwo(n));
		// Zero and negative numbers must also be rejected, not only odd ones.
		for (int n : new int[] { 0, 3, 6, -4 })
			assertFalse(home.isPowerOfTwo(n));
	}

	@Test
	public void onlyWebAddressesAreUrls() {
		assertTrue(home.checkIfImageIsURL("http://example.com/a.jpg"));
		assertTrue(home.checkIfImageIsURL("https://example.com/a.jpg"));
		assertFalse(home.checkIfImageIsURL("/storage/emulated/0/DCIM/a.jpg"));
		// A null path must give false rather than throw.
		assertFalse(home.checkIfImageIsURL(null));
	}

	@Test
	public void rotationComesFromExif() throws Exception {
		int[][] cases = { { ExifInterface.ORIENTATION_ROTATE_90, 90 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0 },
				{ 0, 0 } };
		for (int[] c : cases)
			assertEquals(c[1], home.checkRotationAngle(Support.jpeg(20, 10, c[0]).getAbsolutePath()));
		// An unreadable path falls back to 0 instead of throwing.
		assertEquals(0, home.checkRotationAngle("/no/such/photo.jpg"));
	}

	@Test
	public void turnIsTheChangeSinceTheLastMove() {
		final List<Float> angles = new ArrayList<>();
		RotateGestureDetector detector = new RotateGestureDetector(new RotateGestureDetector.OnRotationGestureListener() {
			public boolean OnRotation(RotateGestureDetector d) {
				return angles.add(d.getAngle());
			}
		});
		// One finger alone reports nothing; turning starts once the second finger lands at (100,
		// 0), east of the first.
		detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 0, 0));
		detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 10, 0));
		detector.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 0, 100, 0));
		// The second finger goes to (0, 100) and then to (-100, 0). Each step is a quarter turn,
		// and each report is measured from the previous move, so both read -90 rather than -90 and
		// then -180.
		detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 0, 0, 100));
		detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 0, -100, 0));
		// Once the second finger lifts, further moves report nothing.
		detector.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, 1, 0, 0, -100, 0));
		detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 0, 0, -100));
		assertEquals(2, angles.size());
		assertEquals(-90f, angles.get(0), 0.01);
		assertEquals(-90f, angles.get(1), 0.01);
		// A two-finger move with no listener and no earlier second touch must not throw.
		new RotateGestureDetector(null).onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 0, 0, 100));
	}

	PictureImageView text(String words) {
		PictureImageView text = new PictureImageView(home, 600, 400, home.getResources().getDisplayMetrics());
		text.setText(words);
		return text;
	}

	/**
	 * Draws onto a 600 × 400 bitmap so the view settles its position, then reads the private
	 * _PosX; alignment 0 keeps the current setting.
	 */
	float drawnX(PictureImageView text, int alignment) throws Exception {
		if (alignment != 0)
			text.setAlignment(alignment);
		text.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
		return (float) field(text, "_PosX");
	}

	@Test
	public void alignmentPlacesTheLongestLineOnce() throws Exception {
		PictureImageView text = text("ab\nthe longest line");
		float centred = drawnX(text, 0);
		// The measured text width drives the expected positions: centred at 300 − width/2 with
		// integer halving, left at 0, right at 600 − width.
		int width = ((Rect) field(text, "_TextRect")).width();
		assertEquals(300 - width / 2, centred, 0.01);
		assertEquals(0, drawnX(text, 1), 0.01);
		assertEquals(600 - width, drawnX(text, 3), 0.01);
		// Dragging 5 px left while right-aligned moves the drawn x by the same 5; alignment 0
		// leaves the right setting in place.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10));
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 5, 10));
		assertEquals(600 - width - 5, drawnX(text, 0), 0.01);
	}

	@Test
	public void maxLineIsTheFirstLongest() {
		// "second" and "third!" both have six characters, and the earlier one is returned.
		assertEquals("second", text("ab\nsecond\nthird!\nx").maxLine());
		// Empty text yields an empty line rather than null.
		assertEquals("", text("").maxLine());
	}

	@Test
	public void savePicWritesANewJpegOfTheView() throws Exception {
		View view = new View(home);
		view.setBackgroundColor(Color.RED);
		view.layout(0, 0, 50, 40);
		// The nested folder is new, so the save has to create it.
		File folder = new File(home.getCacheDir(), "new/album");
		String first = Helper.SavePic(folder.getPath(), view, home);
		String second = Helper.SavePic(folder.getPath(), view, home);
		// Two saves in a row must get different file names, or the second would overwrite the
		// first.
		assertNotEquals(first, second);
		assertEquals(folder, new File(first).getParentFile());
		assertTrue(first.endsWith(".jpg"));
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(first)) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertEquals(50, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// JPEG is lossy, so the centre pixel is checked for near-pure red rather than an exact
		// colour.
		assertTrue(Color.red(saved.getPixel(25, 20)) > 240 && Color.green(saved.getPixel(25, 20)) < 20);
	}
}
