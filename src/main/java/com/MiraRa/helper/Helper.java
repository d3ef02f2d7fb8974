package com.MiraRa.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files for the camera and for saved pictures, and installed-app checks.
 */
public class Helper {

	/** The public Pictures directory, where pictures are saved and shared from */
	public static File createFileForSaving() {
		// This is the directory itself, not a file in it.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/** A new, uniquely named .jpg file in the Pictures directory for the camera to write into */
	public static File createImageFile() {
		return newJpeg(createFileForSaving());
	}

	/**
	 * Draws the view into a bitmap of its size and writes it as a JPEG into a new file in folder.
	 * 
	 * @return the file's absolute path
	 */
	public static String SavePic(String folder, View view, Context context) {
		File file = newJpeg(new File(folder));
		// createBitmap throws on a width or height of 0, so the view has to be laid out first.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 on the 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// When writing fails, the path below is still returned, and the file may be empty.
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	private static File newJpeg(File dir) {
		// The result is ignored; if the directory still does not exist, createTempFile fails and
		// the error is rethrown unchecked.
		dir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		try {
			// createTempFile puts a random part between prefix and suffix, so two pictures in the
			// same second get different names. The empty file exists when this returns.
			return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean facebookInstalledOrNot(Context context) {
		return installed(context, "com.facebook.katana");
	}

	/** Whether the app with this package is installed */
	public static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
