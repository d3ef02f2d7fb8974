package com.ralvivex.Photo.Editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.MiraRa.helper.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

/**
 * Home class this is the first activity when App starts. It provides GUI for
 * taking photos or choosing image from Gallery.
 * 
 * @category MAIN
 * 
 */
@SuppressLint("ResourceAsColor")
public class Home extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	Dialog dialog;
	private ImageView _Gallery, _Camera, _MoreApps;
	private Uri _ChosenImageUri;
	private final static int GALLERY_REQUEST = 1, CAMERA_REQUEST = 0;
	public static int _Counter = 0;
	static int _BackCounter = 0;
	public static int actionCount = 0;
	AdView adView;
	private RelativeLayout BannerLayout;

	/*
	 * This method counts the number of actions made in Photo Editor
	 * 
	 * @return
	 */
	public static int incrementActionCount() {
		actionCount++;
		Log.d("actionCount", String.valueOf(actionCount));
		return actionCount;
	}

	public InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId(getString(R.string.interestialAdMob));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Loads a new ad once one is closed so a later show has one ready; if the close
				// followed the exit dialog, the activity finishes afterwards.
				interstitial.loadAd(adRequest);
				if (finish)
					finish();
			}
		});

		/* Activity was brought to front from an existing task */
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// No need to create another one, we close this one instead.
			finish();
		} else {
			context = getApplicationContext();
			setContentView(R.layout.home);
			initLayouts();
			BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
			adView = (AdView) findViewById(R.id.adView);
			GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		}
	}

	/**
	 * Method defines GUI objects. This method is called onCreate().
	 */
	private void initLayouts() {
		_Gallery = (ImageView) findViewById(R.id.Gallery);
		_Gallery.setOnClickListener(this);
		_Gallery.setOnTouchListener(this);

		_Camera = (ImageView) findViewById(R.id.Camera);
		_Camera.setOnClickListener(this);
		_Camera.setOnTouchListener(this);

		_MoreApps = (ImageView) findViewById(R.id.Apps);
		_MoreApps.setOnClickListener(this);
		_MoreApps.setOnTouchListener(this);
	}

	/**
	 * OnClick method defines functionality for each GUI object.
	 */
	@Override
	public void onClick(View v) {
		String state = Environment.getExternalStorageState();
		switch (v.getId()) {

		case R.id.Gallery:

			if (state.equals(Environment.MEDIA_MOUNTED)) {

				openGallery(context);
			} else {
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.external_storage_message) + state).setCancelable(true).create()
						.show();
			}

			break;
		case R.id.Camera:

			if (hasCamera(this)) {

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The capture goes into a file created up front, and its path is stored so the
				// result handler can find the photo.
				File f = Helper.createImageFile();
				_SelectedImagePath = f.getAbsolutePath();

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			} else {
				Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.Apps:
			if (isOnline(this)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/search?q=pub%3A%20Example%20Studio&c=apps"));
				startActivity(browserIntent);
				if (interstitial.isLoaded()) {
					Log.v("googleAds", " Reklama loaded");
				} else {

					Log.v("googleAds", " Reklama failed to load ");
				}

			} else
				Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();

			break;

		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved),
						Toast.LENGTH_LONG).show();
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// Tells the media scanner about the new photo so the gallery lists it.
				File f = new File(_SelectedImagePath);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				this.sendBroadcast(mediaScanIntent);
				Intent i = new Intent(this, Editor.class);
				i.putExtra("selectedImagePath", _SelectedImagePath);

				// For a camera result this is the URI from an earlier gallery pick, or null if
				// there was none.
				i.putExtra("imageUri", _ChosenImageUri);

				// for notifying that camera has taken a photo with
				// requestCode=0.
				i.putExtra("requestCode", requestCode);

				startActivity(i);
				break;
			case GALLERY_REQUEST:
				// On a gallery pick the URI is turned into a file path; paths that look like URLs
				// are refused with a message.
				_ChosenImageUri = data.getData();
				try {

					_SelectedImagePath = getPath(_ChosenImageUri);
					if (!checkIfImageIsURL(_SelectedImagePath)) {
						i = new Intent(this, Editor.class);
						i.putExtra("selectedImagePath", _SelectedImagePath);

						// for notifying that the image was chosen from the
						// gallery with requestCode=1.
						i.putExtra("requestCode", requestCode);

						i.putExtra("imageUri", _ChosenImageUri);

						startActivity(i);
					} else {
						Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Set when an ad is shown on exit so the activity finishes once the ad closes.
	 */
	boolean finish = false;

	/**
	 * boolean onTouch method adds color focus for GUI objects. If GUI object is
	 * pressed change background color.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (v.getId() == R.id.Gallery)
				_Gallery.setBackgroundColor(Color.parseColor(getString(R.color.orange_dark)));
			if (v.getId() == R.id.Camera)
				_Camera.setBackgroundColor(Color.parseColor(getString(R.color.orange_dark)));
			if (v.getId() == R.id.Apps)
				_MoreApps.setBackgroundColor(Color.parseColor(getString(R.color.orange_lite)));

			break;

		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.Gallery)
				_Gallery.setBackgroundColor(Color.parseColor(getString(R.color.orange_lite)));
			if (v.getId() == R.id.Camera)
				_Camera.setBackgroundColor(Color.parseColor(getString(R.color.orange_lite)));
			if (v.getId() == R.id.Apps)
				_MoreApps.setBackgroundColor(Color.parseColor(getString(R.color.orange_dark)));

			break;
		}

		// Returning false lets the click listener still fire after the highlight is changed.
		return false;

	}

	/*
	 * This method is called when Clicks back button on the device.
	 * Shows an exit dialog; on confirm shows the interstitial ad if loaded,
	 * otherwise finishes.
	 */

	@Override
	public void onBackPressed() {

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exit);
		ImageView No = (ImageView) dialog.findViewById(R.id.CancelButton);
		ImageView Yes = (ImageView) dialog.findViewById(R.id.OkButton);

		No.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

			}
		});
		Yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (interstitial.isLoaded()) {
					interstitial.show();

					// The activity is not finished yet; it finishes when the ad closes.
					finish = true;
				} else
					finish();

			}
		});
		dialog.show();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the exit dialog when the activity is finishing or being recreated, so it does not
		// outlive its window.
		if ((isFinishing() || isChangingConfigurations()) && dialog !=null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

}
