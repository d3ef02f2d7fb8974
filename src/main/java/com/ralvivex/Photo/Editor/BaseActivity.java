package com.ralvivex.Photo.Editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.MiraRa.helper.Helper;

/**
 * Base of Home and Editor: opening the gallery, device checks, reading picked photos and sharing.
 */
public class BaseActivity extends Activity {

	protected Context context;
	/** The photo's view in the editor */
	protected ImageView _View;
	/** 3 while a share started by the editor is open */
	protected int requestCode;
	/** The picked photo's file path, or the file the camera writes to */
	protected String _SelectedImagePath;

	/** Keeps the camera file's path while the camera app is open and this activity is recreated */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key has to match the one read in onRestoreInstanceState.
		outState.putString("selectedImagePath", _SelectedImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this only with a non-null bundle.
		_SelectedImagePath = savedInstanceState.getString("selectedImagePath");
	}

	/**
	 * Opens the system image picker; the result comes back with request code 1.
	 */
	public void openGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is the gallery pick; the camera uses 0 and sharing uses 3.
		startActivityForResult(intent, 1);
	}

	public boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The file path of a picked image, from the media store, or the Uri's own path when the store
	 * has no row for it.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				// An empty cursor falls through to uri.getPath(). The finally block closes the
				// cursor after the returned string has been read.
				if (cursor.moveToFirst())
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/** Whether the path is a web address, which cannot be read as a file */
	public boolean checkIfImageIsURL(String path) {
		// Any other scheme gives false.
		return URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path);
	}

	/** The photo's EXIF rotation in degrees, 0 when it cannot be read */
	public int checkRotationAngle(String path) {
		try {
			// An unreadable file throws here and gives 0. Flipped and transposed orientations also
			// map to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * How many times the bounds in the options exceed the required size: the smaller of the rounded
	 * ratios, and 1 when the image already fits.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		// Example: 800 by 600 with 400 by 400 required gives round(1.5) = 2 and 2, so 2. The
		// result need not be a power of two.
		int heightRatio = Math.round((float) height / (float) reqHeight);
		int widthRatio = Math.round((float) width / (float) reqWidth);
		return Math.max(1, Math.min(heightRatio, widthRatio));
	}

	public boolean isPowerOfTwo(int n) {
		// n & (n - 1) clears the lowest set bit, leaving 0 only when a single bit is set: 8 & 7 =
		// 0, 6 & 5 = 4. n > 0 rules out 0 and Integer.MIN_VALUE.
		return n > 0 && (n & (n - 1)) == 0;
	}

	public boolean IsTwitterInstalled() {
		return Helper.installed(this, "com.twitter.android");
	}

	/** Whether Instagram is installed */
	public boolean appInstalledOrNot() {
		return Helper.installed(this, "com.instagram.android");
	}

	public void shareInstagram(Uri uri) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		// Limited to Instagram: startActivity throws ActivityNotFoundException when it is not
		// installed, so check appInstalledOrNot first.
		share.setPackage("com.instagram.android");
		startActivity(share);
	}

	/**
	 * Tells the user that the app to share with is not installed: 1 is Twitter, 2 Instagram.
	 */
	public void Info(int app) {
		// Every value other than 1 shows the Instagram message.
		Toast.makeText(this, getString(app == 1 ? R.string.twitterNotInstalled : R.string.instagramNotInstalled),
				Toast.LENGTH_LONG).show();
	}
}
