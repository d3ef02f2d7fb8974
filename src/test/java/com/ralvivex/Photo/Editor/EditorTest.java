/*
 * Robolectric tests that drive the photo editor through its views and check what the user would
 * see. Each test starts from an editor opened on an 800 by 600 gallery photo. It then clicks
 * buttons, drags fingers over the text or the photo, or feeds back picker and camera results, and
 * checks the fitted photo size, private fields read by name, dialogs, toasts, saved files and
 * started intents. Two static values are shared across tests and read with care:
 * Editor.interstitial, whose loaded state shows whether the ad was shown, and Home.actionCount.
 */
package com.ralvivex.Photo.Editor;

import static com.ralvivex.Photo.Editor.Support.ev;
import static com.ralvivex.Photo.Editor.Support.field;
import static com.ralvivex.Photo.Editor.Support.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.MiraRa.customComponents.PictureImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Views, dialogs and the main looper run in the JVM, so work posted to the looper runs only when a
 * test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Kept so that tests can pause, resume or recreate this same editor.
	 */
	ActivityController<Editor> controller;
	/**
	 * The activity under test; some tests replace it with a newly built or recreated editor.
	 */
	Editor editor;
	/**
	 * The display size that assertFitted scales the photo against.
	 */
	int screenWidth, screenHeight;

	@Before
	public void open() throws Exception {
		// Registered before the editor is built, so that a media query on a picked Uri returns the
		// path that Uri carries.
		Robolectric.setupContentProvider(HomeTest.Gallery.class, "media.test");
		// Mounted storage is what lets Home go on to the picker instead of showing a dialog, and
		// the editor is set up in the same state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Request code 1 opens the editor as after a gallery pick, and 0 as after the camera. The
		// 0 here is the EXIF argument, which opensACameraPhotoTurnedByItsExif sets to a quarter
		// turn.
		controller = Support.editor(Support.jpeg(800, 600, 0), 1);
		editor = controller.get();
		screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
		screenHeight = editor.getResources().getDisplayMetrics().heightPixels;
	}

	void click(int id) {
		// performClick runs the click listener at once, so the effects can be checked on the next
		// line.
		editor.findViewById(id).performClick();
	}

	/**
	 * Checks only this view's own visibility, not its parents', so a submenu counts as shown even
	 * while its container is hidden.
	 */
	boolean shown(int id) {
		return editor.findViewById(id).getVisibility() == View.VISIBLE;
	}

	Bitmap photo() {
		// Assumes the image view holds a BitmapDrawable, which is the fitted bitmap and not the
		// file as decoded.
		return ((BitmapDrawable) editor.<ImageView>findViewById(R.id.image).getDrawable()).getBitmap();
	}

	/** The photo is 85% of the screen wide (or as tall as the screen) and the text view its size */
	void assertFitted(int width, int height) {
		// Runs work posted after a new photo, such as fitting and layout, before any size is read.
		shadowOf(Looper.getMainLooper()).idle();
		// For example, on a 480 by 800 screen an 800 by 600 photo gets min(0.85 × 480 / 800, 800 /
		// 600) = min(0.51, 1.33) = 0.51, so it is fitted to 408 by 306.
		float scale = Math.min(0.85f * screenWidth / width, (float) screenHeight / height);
		// The delta of 1 absorbs rounding to whole pixels.
		assertEquals(width * scale, photo().getWidth(), 1);
		assertEquals(height * scale, photo().getHeight(), 1);
		// Measured sizes are set by the layout pass that the idle above ran, so the text view
		// overlays the photo exactly.
		assertEquals(photo().getWidth(), text(editor).getMeasuredWidth());
		assertEquals(photo().getHeight(), text(editor).getMeasuredHeight());
	}

	@Test
	public void opensAGalleryPhotoWithTheDefaultText() {
		assertFitted(800, 600);
		assertEquals(editor.getString(R.string.defoultText), text(editor).maxLine());
	}

	@Test
	public void opensACameraPhotoTurnedByItsExif() throws Exception {
		// The EXIF quarter turn swaps the sides, so the photo is fitted as 600 wide and 800 tall.
		editor = Support.editor(Support.jpeg(800, 600, ExifInterface.ORIENTATION_ROTATE_90), 0).get();
		assertFitted(600, 800);
	}

	@Test
	public void menusToggleAndSubmenusReturn() {
		// Each row holds the button that opens a submenu, that submenu's layout and the button
		// that returns from it.
		int[][] submenus = { { R.id.EditorEditTextButton, R.id.EditTextOptionsLayout, R.id.BackToEditorButton },
				{ R.id.EditorTextFontButton, R.id.EditFontPickerLayout, R.id.BackToEditorFromFontPickerButton },
				{ R.id.EditorOutlineButton, R.id.EditOutlineOptionsLayout, R.id.BackToEditorFromOutlineButton },
				{ R.id.EditorFillButton, R.id.EditFillOptionsLayout, R.id.BackToEditorFromFillButton },
				{ R.id.EditorOpacityButton, R.id.EditOpacityOptionsLayout, R.id.BackToEditorFromOpacityButton },
				{ R.id.EditorShadowButton, R.id.EditShadowOptionsLayout, R.id.BackToEditorFromShadowButton } };
		click(R.id.Editor);
		assertTrue(shown(R.id.EditLayout));
		for (int[] submenu : submenus) {
			// Each submenu takes the edit menu's place, and its back button brings the edit menu
			// back.
			click(submenu[0]);
			assertTrue(shown(submenu[1]));
			assertFalse(shown(R.id.EditLayout));
			click(submenu[2]);
			assertFalse(shown(submenu[1]));
			assertTrue(shown(R.id.EditLayout));
		}
		// Opening the save menu while a submenu shows hides that submenu as well.
		click(R.id.EditorShadowButton);
		click(R.id.OpenSave);
		assertTrue(shown(R.id.OpenSaveLayout));
		assertFalse(shown(R.id.EditShadowOptionsLayout));
		// From the save menu, the Editor button switches to the edit menu rather than closing
		// anything.
		click(R.id.Editor);
		assertTrue(shown(R.id.EditLayout));
		assertFalse(shown(R.id.OpenSaveLayout));
		// A second press closes the edit menu.
		click(R.id.Editor);
		assertFalse(shown(R.id.EditLayout));
		click(R.id.OpenSave);
		click(R.id.BackFromOpenSaveButton);
		assertFalse(shown(R.id.OpenSaveLayout));
	}

	static void press(AlertDialog dialog, int button) {
		// A dialog button's handler may post work, so the looper is idled before the test checks
		// its effect.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	EditText textDialog() {
		click(R.id.EditTextOptionButton);
		// The text dialog's custom view is the EditText itself.
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void editTextSetsTheTextOrKeepsIt() {
		EditText input = textDialog();
		assertEquals(editor.getString(R.string.defoultText), input.getText().toString());
		// Two lines, to check which line maxLine reports afterwards.
		input.setText("one\nlonger two");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("longer two", text(editor).maxLine());
		input = textDialog();
		// The dialog reopens with the accepted text in full, newline included.
		assertEquals("one\nlonger two", input.getText().toString());
		input.setText("other");
		// Cancel drops the edit and keeps the text that was accepted before.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("longer two", text(editor).maxLine());
	}

	@Test
	public void dateBecomesTheText() {
		click(R.id.EditTextOptionDateButton);
		String date = text(editor).maxLine();
		// A four-digit year, then month and day, then hours and minutes; the startsWith check ties
		// the date part to today.
		assertTrue(date, date.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
		assertTrue(date.startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
	}

	@Test
	public void fontIconAppliesItsFont() throws Exception {
		ViewGroup strip = editor.findViewById(R.id.traka);
		// The font strip holds 30 entries, each a group whose first child is the icon that takes
		// touches.
		assertEquals(30, strip.getChildCount());
		// Entry 13 counts from 0 while the asset names count from 1, so this icon applies
		// font14.ttf.
		View icon = ((ViewGroup) strip.getChildAt(13)).getChildAt(0);
		icon.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 5, 5));
		icon.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 0, 5, 5));
		Typeface font14 = Typeface.createFromAsset(editor.getAssets(), "font14.ttf");
		// assertSame needs the editor and the test to get the same Typeface object for this asset,
		// and the font must reach both the editor and the text view.
		assertSame(font14, field(editor, "_ChosenFont"));
		assertSame(font14, field(text(editor), "_Font"));
		// a press that turns into a scroll picks no font
		View other = ((ViewGroup) strip.getChildAt(1)).getChildAt(0);
		other.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 5, 5));
		// A 25-pixel move between down and up turns the press into a scroll, so the chosen font
		// stays font14.
		other.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 30, 30));
		other.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 0, 30, 30));
		assertSame(font14, field(editor, "_ChosenFont"));
	}

	SeekBar bar(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	@Test
	public void outlineWidthStepsAndColours() throws Exception {
		PictureImageView text = text(editor);
		// Each press steps the outline width: starting from 1 it goes 2, 3, 4 and then wraps back
		// to 1.
		for (int width : new int[] { 2, 3, 4, 1, 2 }) {
			click(R.id.EditOutlineOptionsButton);
			assertEquals(width, field(text, "_OutlineWidth"));
		}
		click(R.id.EditOutlineOptionsWhiteButton);
		// White and black turn the outline on and set its colour; none turns it off.
		assertTrue(text.isOutlineOn());
		assertEquals(0xFFFFFFFF, field(text, "_ColorOutline"));
		click(R.id.EditOutlineOptionsBlackButton);
		assertEquals(0xFF000000, field(text, "_ColorOutline"));
		click(R.id.EditOutlineOptionsNoneButton);
		assertFalse(text.isOutlineOn());
		click(R.id.EditOutlineOptionsColorButton);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// 10, 20 and 30 are 0x0A, 0x14 and 0x1E, which with full alpha make 0xFF0A141E.
		bar(picker, R.id.colorPickerSeekBarR).setProgress(10);
		bar(picker, R.id.colorPickerSeekBarG).setProgress(20);
		bar(picker, R.id.colorPickerSeekBarB).setProgress(30);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		// A colour picked in the dialog turns the outline back on too.
		assertTrue(text.isOutlineOn());
		assertEquals(0xFF0A141E, field(text, "_ColorOutline"));
	}

	@Test
	public void fillColours() throws Exception {
		PictureImageView text = text(editor);
		click(R.id.EditFillOptionsWhiteButton);
		assertEquals(0xFFFFFFFF, field(text, "_Color"));
		click(R.id.EditFillOptionsWBlackButton);
		assertEquals(0xFF000000, field(text, "_Color"));
		// The outline is turned on first, so that the fill's none button can be seen to switch it
		// off as well.
		click(R.id.EditOutlineOptionsWhiteButton);
		click(R.id.EditFillOptionsNoneButton);
		assertFalse(text.isOutlineOn());
		// The none button also sets the fill back to orange_dark.
		assertEquals(editor.getColor(R.color.orange_dark), field(text, "_Color"));
		click(R.id.EditFillColorPickerButton);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the colour preview opens a second dialog with a grid of 52 colours.
		picker.findViewById(R.id.colorPickerViewer).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.colorSelectGridView);
		assertEquals(52, grid.getAdapter().getCount());
		grid.performItemClick(null, 6, 6); // 0xFFFF0000
		// A colour picked from the grid moves the picker's bars to its channels: red gives R 255
		// and G 0.
		assertEquals(255, bar(picker, R.id.colorPickerSeekBarR).getProgress());
		assertEquals(0, bar(picker, R.id.colorPickerSeekBarG).getProgress());
		// G 128 is 0x80, so red with this G is 0xFFFF8000.
		bar(picker, R.id.colorPickerSeekBarG).setProgress(128);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0xFFFF8000, field(text, "_Color"));
	}

	@Test
	public void opacitySliderSetsTheAlpha() throws Exception {
		editor.<SeekBar>findViewById(R.id.opacity_bar).setProgress(100);
		// The slider value is stored as the opacity unchanged.
		assertEquals(100, field(text(editor), "_Opacity"));
	}

	@Test
	public void shadowSlidersSetTheShadow() throws Exception {
		editor.<SeekBar>findViewById(R.id.set_x_bar).setProgress(5);
		editor.<SeekBar>findViewById(R.id.set_y_bar).setProgress(7);
		editor.<SeekBar>findViewById(R.id.set_r_bar).setProgress(3);
		// At these values each shadow slider is stored as a float, unscaled.
		assertEquals(5f, field(text(editor), "_Xshadow"));
		assertEquals(7f, field(text(editor), "_Yshadow"));
		assertEquals(3f, field(text(editor), "_Radius"));
	}

	/** Draws the text view once, so that its alignment is applied */
	PictureImageView drawnText() {
		PictureImageView text = text(editor);
		// The canvas is the photo's size, the same size the text view is measured to.
		text.draw(new Canvas(Bitmap.createBitmap(photo().getWidth(), photo().getHeight(), Bitmap.Config.ARGB_8888)));
		return text;
	}

	@Test
	public void textDragsPinchesAndTurns() throws Exception {
		PictureImageView text = drawnText();
		float x = (float) field(text, "_PosX"), y = (float) field(text, "_PosY");
		// A one-finger drag by (30, 20) moves the text by the same amount.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10));
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 40, 30));
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 0, 40, 30));
		assertEquals(x + 30, (float) field(text, "_PosX"), 0.01);
		assertEquals(y + 20, (float) field(text, "_PosY"), 0.01);
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 20, 100));
		// The second finger lands 200 pixels to the right of the first, and the loop spreads it to
		// 300, a ratio of 1.5. The check only asks for more than 1.1.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 20, 100, 220, 100));
		for (int spread = 230; spread <= 320; spread += 10)
			text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 20, 100, spread, 100));
		assertTrue((float) field(text, "_ScaleFactor") > 1.1f);
		// the second finger turns 30 degrees about the first
		float cos = (float) Math.cos(Math.toRadians(30)), sin = (float) Math.sin(Math.toRadians(30));
		// The second finger stays 300 pixels from the first, at (279.8, 250), so the spread is
		// unchanged and only the angle turns, by 30 degrees below the horizontal with y growing
		// downwards.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 20, 100, 20 + 300 * cos, 100 + 300 * sin));
		assertEquals(30f, (float) field(text, "_LastAngle"), 0.01);
	}

	@Test
	public void remainingFingerKeepsDraggingTheText() throws Exception {
		PictureImageView text = drawnText();
		float x = (float) field(text, "_PosX");
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10));
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 10, 10, 50, 10));
		// Pointer 0 lifts, so the next move comes only from the finger that stays down.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, 0, 10, 10, 50, 10));
		text.dispatchTouchEvent(Support.evFrom(1, MotionEvent.ACTION_MOVE, 0, 80, 10));
		// The remaining finger goes from 50 to 80, so the text moves 30 and not 70, as it would if
		// the move were measured from the lifted finger's 10.
		assertEquals(x + 30, (float) field(text, "_PosX"), 0.01);
	}

	Matrix photoMatrix() {
		return editor.<ImageView>findViewById(R.id.image).getImageMatrix();
	}

	boolean textTakesTouches() {
		// dispatchTouchEvent returns whether the text view handled the down event, which it does
		// only in text mode.
		return text(editor).dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 5, 5));
	}

	int swapIcon() {
		// The resource id the button's background was inflated from, which shows which mode the
		// swap button displays.
		return shadowOf(editor.findViewById(R.id.swapImageTextButton).getBackground()).getCreatedFromResId();
	}

	@Test
	public void swapMovesThePhotoAndBack() {
		// After the swap the photo takes touches and the text ignores them.
		click(R.id.swapImageTextButton);
		assertEquals(R.drawable.text_swap, swapIcon());
		assertFalse(textTakesTouches());
		View image = editor.findViewById(R.id.image);
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10));
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 40, 30));
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 0, 40, 30));
		float[] values = new float[9];
		photoMatrix().getValues(values);
		// A one-finger drag by (30, 20) becomes the photo matrix's translation.
		assertEquals(30f, values[Matrix.MTRANS_X], 0.01);
		assertEquals(20f, values[Matrix.MTRANS_Y], 0.01);
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 50, 50));
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 50, 50, 150, 50));
		// The spread between the fingers grows from 100 to 200, so the scale is 2.
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 50, 50, 250, 50));
		photoMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01);
		// Seen from the first finger, the second moves from (200, 0) to (0, 100). That is a
		// quarter turn and half the spread, so the scale falls back to 1, and at 90 degrees the
		// skew entry holds ±1 × scale.
		image.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 50, 50, 50, 150));
		photoMatrix().getValues(values);
		assertEquals(1f, Math.abs(values[Matrix.MSKEW_X]), 0.01); // a quarter turn
		click(R.id.swapImageTextButton);
		// Swapping back shows the picture icon again, and the text takes touches again.
		assertEquals(R.drawable.picture_swap, swapIcon());
		assertTrue(textTakesTouches());
	}

	@Test
	public void swapBackLeavesThePhotoStillBesideTheText() {
		click(R.id.swapImageTextButton);
		click(R.id.swapImageTextButton);
		ViewGroup container = editor.findViewById(R.id.ImageTextContainer);
		// A point 5 pixels in from the container's bottom right corner, outside the text view.
		float x = container.getWidth() - 5, y = container.getHeight() - 5;
		assertTrue(x > text(editor).getWidth());
		container.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, x, y));
		container.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, x - 40, y - 40));
		// Back in text mode, a drag outside the text must not move the photo.
		assertTrue(photoMatrix().isIdentity());
	}

	@Test
	public void saveWritesThePictureAsJpeg() throws Exception {
		// listFiles gives null while the folder does not yet exist, which the count below allows
		// for.
		File[] before = Support.album().listFiles();
		click(R.id.EditorSave);
		File[] saved = Support.album().listFiles();
		assertEquals(before == null ? 1 : before.length + 1, saved.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		try (FileInputStream in = new FileInputStream(saved[saved.length - 1])) {
			// Decoding fills the options with the saved file's type and size.
			assertNotNull(BitmapFactory.decodeStream(in, null, options));
		}
		assertEquals("image/jpeg", options.outMimeType);
		View container = editor.findViewById(R.id.ImageTextContainer);
		// The picture is drawn from the whole container holding the photo and the text.
		assertEquals(container.getWidth(), options.outWidth);
		assertEquals(container.getHeight(), options.outHeight);
		assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
		// Saving shows the ad, which reads here as the shared interstitial no longer being loaded.
		assertFalse(Editor.interstitial.isLoaded());
	}

	@Test
	public void saveKeepsThePhotoMode() {
		click(R.id.swapImageTextButton);
		// Saving while in photo mode must not flip the mode, so the next swap still returns to
		// text mode.
		click(R.id.EditorSave);
		click(R.id.swapImageTextButton);
		assertTrue(textTakesTouches());
		assertEquals(R.drawable.picture_swap, swapIcon());
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Lets Helper.installed find the package through getPackageInfo.
		shadowOf(editor.getPackageManager()).installPackage(info);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = packageName;
		resolve.activityInfo.name = packageName + ".Share";
		// Gives the chooser an image/jpeg ACTION_SEND target in the app.
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), resolve);
	}

	void share(int app) {
		click(R.id.Share);
		// Opens the share dialog and clicks the view of the given app.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(app).performClick();
	}

	/** The chooser is limited to the app and sends the saved picture; the ad follows the return */
	void assertChooserFor(String packageName) {
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// Request code 3 marks a share started by the editor.
		assertEquals(3, started.requestCode);
		// The chooser wraps the intent aimed at the app under EXTRA_INTENT.
		Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(packageName, target.getPackage());
		// The shared stream's path must be a real file: the picture saved for sharing.
		assertTrue(new File(((Uri) target.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
		// Loads the ad again, so that pausing and resuming, as when the chooser closes, can be
		// seen to show it.
		Editor.interstitial.loadAd(null);
		controller.pause().resume();
		assertFalse(Editor.interstitial.isLoaded());
	}

	@Test
	public void shareToFacebook() {
		install("com.facebook.katana");
		share(R.id.facebook);
		assertChooserFor("com.facebook.katana");
	}

	@Test
	public void shareToTwitterOrTellItIsMissing() {
		// Without Twitter installed there is only a toast and no chooser.
		share(R.id.twitter);
		assertEquals(editor.getString(R.string.twitterNotInstalled), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		install("com.twitter.android");
		share(R.id.twitter);
		assertChooserFor("com.twitter.android");
	}

	@Test
	public void shareToInstagramOrTellItIsMissing() {
		share(R.id.instagram);
		assertEquals(editor.getString(R.string.instagramNotInstalled), ShadowToast.getTextOfLatestToast());
		install("com.instagram.android");
		share(R.id.instagram);
		// Instagram gets a plain ACTION_SEND aimed at its package instead of a chooser.
		Intent sent = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.instagram.android", sent.getPackage());
		assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	void pick(Uri uri) {
		// Clicks the editor's gallery button and answers the picker as if the user had picked this
		// Uri.
		click(R.id.EditorGalleryButton);
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void newPhotoFromCameraOrGalleryReplacesThePhoto() throws Exception {
		// Without the camera feature the button starts no capture.
		shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		PictureImageView before = text(editor);
		click(R.id.EditorCameraButton);
		IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(0, capture.requestCode);
		File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Plays the camera: writes a 300 by 500 JPEG into the file whose path is in EXTRA_OUTPUT.
		Files.copy(Support.jpeg(300, 500, 0).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Null data: the editor finds the photo through the path it kept, not through the result.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		// A new photo gets a new text view.
		assertNotSame(before, text(editor));
		assertFitted(300, 500);
		pick(HomeTest.picked(Support.jpeg(600, 600, 0).getAbsolutePath()));
		assertFitted(600, 600);
		// after a square photo, the next one is fitted as if it came alone
		pick(HomeTest.picked(Support.jpeg(800, 600, 0).getAbsolutePath()));
		assertFitted(800, 600);
	}

	@Test
	public void unreadablePhotoIsToldAndKeepsThePhoto() throws Exception {
		// An empty file, which cannot be decoded as an image.
		File unreadable = File.createTempFile("empty", ".jpg", editor.getCacheDir());
		Bitmap photo = photo();
		pick(HomeTest.picked(unreadable.getAbsolutePath()));
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		// A failed read keeps the old bitmap and its fit.
		assertSame(photo, photo());
		assertFitted(800, 600);
		ShadowToast.reset();
		// An editor opened directly on the unreadable file shows the same message.
		Support.editor(unreadable, 0);
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraResultAfterTheEditorWasRecreatedShowsTheNewPhoto() throws Exception {
		shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(R.id.EditorCameraButton);
		Uri output = shadowOf(editor).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Support.jpeg(300, 500, 0).toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Recreation keeps the camera file's path only through the saved instance state, so the
		// result must still find the photo.
		editor = controller.recreate().get();
		// Delivered straight to the new instance, as the result would arrive after recreation.
		editor.onActivityResult(0, Activity.RESULT_OK, null);
		assertFitted(300, 500);
	}

	@Test
	public void onlinePickKeepsThePhotoAndText() {
		PictureImageView before = text(editor);
		Bitmap photo = photo();
		// The fake gallery returns the web address as the path, and a web address is refused as a
		// file.
		pick(HomeTest.picked("https://example.com/a.jpg"));
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		assertSame(before, text(editor));
		assertSame(photo, photo());
	}

	Dialog backDialog() {
		// Back opens a confirmation dialog, and the test reads it as the latest dialog.
		editor.onBackPressed();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksThenShowsTheAdAndCloses() {
		Dialog dialog = backDialog();
		// Cancel only closes the dialog.
		dialog.findViewById(R.id.CancelButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(editor.isFinishing());
		// OK shows the ad and finishes the editor.
		backDialog().findViewById(R.id.OkButton).performClick();
		assertFalse(Editor.interstitial.isLoaded());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void everySeventhClickShowsTheAd() {
		// Home.actionCount is static and carries clicks over from earlier tests, so the loop
		// counts up to its next multiple of 7. With a count of 3, clicks is 4: three clicks leave
		// the ad loaded and the fourth shows it.
		int clicks = 7 - Home.actionCount % 7;
		for (int i = 1; i < clicks; i++) {
			click(R.id.Editor);
			assertTrue(Editor.interstitial.isLoaded());
		}
		click(R.id.Editor);
		assertFalse(Editor.interstitial.isLoaded());
	}
}
