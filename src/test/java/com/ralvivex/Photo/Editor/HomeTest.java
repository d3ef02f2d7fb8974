/*
 * Robolectric tests of the start screen, whose buttons open the image picker, the camera or the
 * app store. Each button reports missing storage, a missing camera or no network instead of
 * starting anything. A picked or captured photo is passed to the editor as intent extras: its
 * path, its Uri and request code 1 for the gallery or 0 for the camera. Gallery answers queries
 * under the media.test authority, so a Uri built by picked resolves to the path it carries;
 * EditorTest registers the same provider. Results arrive through the shadow activity's
 * receiveResult, and the back-button tests follow the exit dialog and the interstitial ad.
 */
package com.ralvivex.Photo.Editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** A media store that answers each picked Uri with the file path its last segment names, and opens that file */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * One row holding the path in the first requested column; getPath asks only for the DATA
		 * column and reads it back from there.
		 */
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Lets the same Uri be read as a stream, opened read-only from the path it carries.
			return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	static Uri picked(String path) {
		return new Uri.Builder().scheme("content").authority("media.test").appendPath(path).build();
	}

	ActivityController<Home> controller;
	Home home;

	@Before
	public void start() {
		// Registered before Home starts, so any query made on a pick resolves.
		Robolectric.setupContentProvider(Gallery.class, "media.test");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views get real sizes.
		controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
	}

	String string(int id) {
		return home.getString(id);
	}

	@Test
	public void startShowsButtonsAndBannerAndRequestsAnInterstitial() {
		for (int id : new int[] { R.id.Gallery, R.id.Camera, R.id.Apps, R.id.adsdkContent, R.id.adView }) {
			assertTrue(home.findViewById(id).isShown());
			// A positive height shows that each view was laid out, not just made visible.
			assertTrue(home.findViewById(id).getHeight() > 0);
		}
		// Home requests an interstitial as it starts, which reads here as loaded.
		assertTrue(home.interstitial.isLoaded());
	}

	@Test
	public void galleryOpensThePicker() {
		home.findViewById(R.id.Gallery).performClick();
		IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, picker.requestCode);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
	}

	@Test
	public void galleryWithoutStorageTellsTheState() {
		// With storage unmounted, Home opens a dialog whose message ends with the storage state,
		// and no picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		home.findViewById(R.id.Gallery).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(string(R.string.external_storage_message) + Environment.MEDIA_UNMOUNTED,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void galleryResultOpensTheEditor() throws Exception {
		File photo = Support.jpeg(40, 30, 0);
		home.findViewById(R.id.Gallery).performClick();
		Uri uri = picked(photo.getAbsolutePath());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(uri));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		// The editor receives the resolved file path, the Uri itself and request code 1.
		assertEquals(photo.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
		assertEquals(uri, editor.getParcelableExtra("imageUri"));
		assertEquals(1, editor.getIntExtra("requestCode", -1));
	}

	@Test
	public void galleryResultOnlineIsRefused() {
		home.findViewById(R.id.Gallery).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked("https://example.com/a.jpg")));
		// The only activity started is the picker, so the editor was never opened for the web
		// address.
		assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(string(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	Intent camera() {
		// Turns the camera feature on, taps Camera and checks request code 0 before returning the
		// capture intent.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		home.findViewById(R.id.Camera).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		return started.intent;
	}

	@Test
	public void cameraCapturesIntoANewFile() {
		Intent capture = camera();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file already exists before the camera runs, as a .jpg directly in the public
		// Pictures directory.
		assertTrue(file.isFile());
		assertTrue(file.getName().endsWith(".jpg"));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				file.getParentFile());
	}

	@Test
	public void cameraMissingIsTold() {
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		home.findViewById(R.id.Camera).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(string(R.string.noCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraResultScansTheFileAndOpensTheEditor() {
		Intent capture = camera();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result's data is empty: Home relies on the file path it kept.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(string(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		// A media scan broadcast for the output Uri.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(output, scan.getData());
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		// The editor receives the camera file's path and request code 0.
		assertEquals(output.getPath(), editor.getStringExtra("selectedImagePath"));
		assertEquals(0, editor.getIntExtra("requestCode", -1));
	}

	@Test
	public void cameraResultAfterHomeWasRecreatedOpensTheEditor() {
		Uri output = camera().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreation keeps the camera file's path only through the saved instance state.
		home = controller.recreate().get();
		home.onActivityResult(0, Activity.RESULT_OK, new Intent());
		assertEquals(output.getPath(), shadowOf(home).getNextStartedActivity().getStringExtra("selectedImagePath"));
	}

	@Test
	public void moreAppsOpensTheStore() {
		home.findViewById(R.id.Apps).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getData().toString().startsWith("https://play.google.com/store/search"));
	}

	@Test
	public void moreAppsOfflineIsTold() {
		ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
		// With no active network, isOnline is false, so nothing is started and only the toast
		// shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.Apps).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(string(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
	}

	int background(View view) {
		// Assumes the button's background is a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void buttonsChangeColourWhilePressed() {
		int dark = home.getColor(R.color.orange_dark), lite = home.getColor(R.color.orange_lite);
		for (int id : new int[] { R.id.Gallery, R.id.Camera, R.id.Apps }) {
			View button = home.findViewById(id);
			int before = background(button);
			button.dispatchTouchEvent(Support.ev(MotionEvent.ACTION_DOWN, 0, 5, 5));
			int pressed = background(button);
			button.dispatchTouchEvent(Support.ev(MotionEvent.ACTION_UP, 0, 5, 5));
			assertNotEquals(before, pressed);
			// While pressed, Apps turns orange_lite and the other buttons orange_dark; lifting the
			// finger restores the colour they had before.
			assertEquals(id == R.id.Apps ? lite : dark, pressed);
			assertEquals(before, background(button));
		}
	}

	Dialog exitDialog() {
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backAsksAndNoKeepsHome() {
		Dialog dialog = exitDialog();
		dialog.findViewById(R.id.CancelButton).performClick();
		assertFalse(dialog.isShowing());
		// Runs any posted work, so a deferred finish would have shown by now.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
	}

	@Test
	public void backYesShowsTheAdAndFinishesWhenItCloses() {
		// a second Home brought to front closes at once and leaves this one's ad alone
		Robolectric.buildActivity(Home.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
		exitDialog().findViewById(R.id.OkButton).performClick();
		// OK shows the ad but Home does not finish yet.
		assertFalse(home.interstitial.isLoaded());
		assertFalse(home.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// Home finishes only once the work posted when the ad closes has run.
		assertTrue(home.isFinishing());
	}

	@Test
	public void backYesWithoutAnAdFinishesAtOnce() {
		// A new InterstitialAd that was never loaded, so there is no ad to wait for.
		home.interstitial = new InterstitialAd(home);
		exitDialog().findViewById(R.id.OkButton).performClick();
		assertTrue(home.isFinishing());
	}
}
