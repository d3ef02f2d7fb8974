package com.ralvivex.Photo.Editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.MiraRa.customComponents.PictureImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Input for the tests: photos, touches, and the editor opened as Home opens it. */
class Support {

	/** A JPEG of the given size, with an EXIF orientation unless it is 0 */
	static File jpeg(int width, int height, int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		// createTempFile gives each call a fresh name in the app's cache folder.
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.application.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With 0 no tag is written, so readers see an untagged photo.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return file;
	}

	/** Editor opened with a gallery pick (requestCode 1, a media store Uri) or a camera file (requestCode 0) */
	static ActivityController<Editor> editor(File photo, int requestCode) {
		Intent intent = new Intent(RuntimeEnvironment.application, Editor.class)
				.putExtra("selectedImagePath", photo.getAbsolutePath())
				.putExtra("imageUri", requestCode == 1 ? HomeTest.picked(photo.getAbsolutePath()) : Uri.fromFile(photo))
				.putExtra("requestCode", requestCode);
		return Robolectric.buildActivity(Editor.class, intent).setup();
	}

	static PictureImageView text(Editor editor) {
		// Assumes the first child of WatermarkLayout is the text; anything else throws
		// ClassCastException.
		return (PictureImageView) editor.<android.view.ViewGroup>findViewById(R.id.WatermarkLayout).getChildAt(0);
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField sees only fields of the object's own class, not inherited ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** A touch event with one pointer for each x, y pair; index is the pointer that acts */
	static MotionEvent ev(int action, int index, float... xy) {
		return evFrom(0, action, index, xy);
	}

	/** The same, with pointer ids counted from firstId */
	static MotionEvent evFrom(int firstId, int action, int index, float... xy) {
		// An odd trailing value in xy is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// The acting pointer's index goes into the action's upper bits: ACTION_POINTER_DOWN (5)
		// with index 1 becomes 0x105.
		return MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static File album() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");
	}
}
