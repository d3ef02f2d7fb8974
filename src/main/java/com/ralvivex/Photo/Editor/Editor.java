/*
 * Lets the user place styled text over a photo, move and zoom the photo, and save or share the
 * result. onCreate loads an interstitial ad, wires every view in initLayouts, loads the photo
 * named by the starting intent and then calls initCustomDrawView, which puts a PictureImageView
 * sized to the scaled photo into the root layout. That order matters: initLayouts sets the screen
 * size and _View that photo loading needs, and loading sets the _Width and _Height the overlay is
 * built with. onClick swaps menu panels and pushes colors, outline and text to the overlay,
 * onTouch pans, pinches and rotates the photo through a matrix or picks a font icon, and seekbars
 * set shadow and opacity. Saving and sharing render _ImageTextContainer through Helper.SavePic.
 */
package com.ralvivex.Photo.Editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MiraRa.customComponents.PictureImageView;
import com.MiraRa.helper.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Editor extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/*
	 * Text style
	 */
	private int _Color;
	/**
	 * Outline color, kept apart from the fill color _Color declared above. colorDialog and the
	 * palette grid change whichever of the two _FillOn selects, one channel byte or a whole ARGB
	 * value at a time, and only the dialog's OK pushes it to the overlay.
	 */
	private int _OutlineColor;
	/**
	 * Last progress of the opacity bar, handed unchanged to _MDV.setOpacity; its range is whatever
	 * the bar's layout allows.
	 */
	private int _OpacityValue;
	/**
	 * Typeface loaded from an asset named font<N>.ttf; initCustomDrawView applies it to each newly
	 * built PictureImageView, so a font choice survives loading another photo.
	 */
	private Typeface _ChosenFont;
	/**
	 * Style passed along with the typeface; this class only ever sets it to Typeface.NORMAL.
	 */
	private int _ChosenFontTypefaceStyle;
	/**
	 * Custom view drawing the text over the photo
	 */
	private PictureImageView _MDV;

	/*
	 * AdMob block
	 */
	public static InterstitialAd interstitial;
	private RelativeLayout BannerLayout;
	/**
	 * Banner ad from the layout; onCreate loads it only when Google Play Services reports SUCCESS.
	 */
	AdView adView;

	/************************************************************************************************************************************
	 * The root layout
	 */
	private LinearLayout _WatermarkLayout;

	/*
	 * Layout holding the photo and the text, saved as the picture
	 */
	private RelativeLayout _ImageTextContainer;

	/*
	 * Animations
	 */
	private Animation _SelectionSubmenu;
	/**
	 * Panel animations: _Ulaz plays when a panel appears, _Izlaz when it is hidden, _BackToAnim
	 * when the editor menu returns from a submenu, and _SelectionSubmenu above when the editor
	 * menu leaves for one.
	 */
	private Animation _BackToAnim;
	private Animation _Ulaz;
	private Animation _Izlaz;
	/*
	 * Menu buttons
	 */
	private ImageView _EditorSaveButton;
	private ImageView _EditorGalleryButton;
	private ImageView _EditorCameraButton;
	private ImageView _EditorEditTextButton;
	private ImageView _EditorTextFontButton;
	private ImageView _EditorFillButton;
	private ImageView _EditorOutlineButton;
	private ImageView _EditorOpacityButton;
	private ImageView _EditorShadowButton;
	private Button _Editor;
	private Button _Instagram;
	private Button _Share;
	private Button _OpenSave;

	/**
	 * Toggles whether touches go to the text overlay or the photo; its drawable shows the current
	 * mode, picture_swap for text mode (_State 0) and text_swap for photo mode (_State 1).
	 */
	private ImageView _SwapButton;
	/*
	 * Menu buttons
	 */
	private Button _EditorBackFromOpenSave;
	/**
	 * Menu panels. Each starts INVISIBLE and their visibility is the only record of which one is
	 * open; onClick and hideOtherLayouts decide what to do by comparing against VISIBLE and
	 * INVISIBLE, so a panel set to GONE elsewhere would be misread by the toggles.
	 */
	private LinearLayout _EditorMenuLayout;
	private LinearLayout _EditorTextOptionsLayout;
	private LinearLayout _EditorOutlineOptionsLayout;
	private LinearLayout _EditorFillOptionsLayout;
	private LinearLayout _EditorShadowOptionsLayout;
	private LinearLayout _OpacityBarLayout;
	private LinearLayout _OpenSaveLayout;
	/* ******************************************** Choses buttons ************************************************** */
	private Button _EditTextBackToEditorFromTextButton;
	private Button _EditTextBackToEditorFromOutlineButton;
	private Button _EditTextBackToEditorFromFillButton;
	private Button _EditTextBackToEditorFromOpacityButton;
	private Button _EditTextBackToFontsFromPickerButton;
	private Button _EditTextBackToEditorFromShadowButton;
	private ImageView _EditTextEditTextImageView;
	private ImageView _EditTextDateImageView;
	
	private ImageView _EditTextOutlineImageView;
	private ImageView _EditTextOutlineNoneImageView;
	private ImageView _EditTextOutlineWhiteImageView;
	private ImageView _EditTextOutlineBlackImageView;
	private ImageView _EditTextOutlineColorImageView;

	private ImageView _EditTextFillColorImageView;
	private ImageView _EditTextFillNoneImageView;
	private ImageView _EditTextFillWhiteImageView;
	private ImageView _EditTextFillBlackImageView;

	/**
	 * Opacity bar and, below it, the three shadow bars for x offset, y offset and radius; all four
	 * report to this class's onProgressChanged, which tells them apart by view id.
	 */
	private SeekBar _OpacityBar;
	private SeekBar _SetXBar;
	private SeekBar _SetYBar;
	private SeekBar _SetRBar;

	/**
	 * Font picker panel; the icons themselves live in _Traka.
	 */
	private LinearLayout _FontChoseerLayout;
	private LinearLayout _ShadowSeekbarHolder;
	/******************************************** Choses buttons ***********************************************************/

	Uri _ChosenImageUri;
	/**
	 * Text last set on the overlay, typed in openEditTextDialog or taken from
	 * setTextToCurrentDate; it prefills the edit dialog.
	 */
	String _CurrentText;
	/**
	 * Outline width stepped by setOutlineOption. Starting at 1, successive presses apply 2, 3, 4,
	 * then 1, 2, 3, 4 again, because reaching 4 stores 0 after the value has been applied.
	 */
	private int _OutlineWidth = 1;

	/**
	 * Chooses which color colorDialog and the palette edit: true for the fill color _Color, false
	 * for _OutlineColor. The fill and outline color buttons set it just before opening the dialog.
	 */
	private boolean _FillOn;

	/**
	 * Shadow settings from the x, y and radius bars; all three are resent together on every change
	 * so the untouched ones keep their values.
	 */
	private int _ShadowX;
	private int _ShadowY;
	private int _ShadowRadius;
	/**
	 * Horizontal strip that receives the 30 font icons built at the end of initLayouts.
	 */
	private LinearLayout _Traka;

	/**
	 * Touch mode: 0 while the text overlay and root layout handle touches, 1 after their listeners
	 * are removed so touches reach the photo.
	 */
	private int _State;
	private boolean _Font_on;

	/**
	 * Values of mode as onTouch uses them: NONE when no gesture runs, DRAG for one finger on the
	 * photo, ZOOM for a two-finger pinch and rotate, FRAME for a finger down on a font icon, and
	 * SCROLL once that finger has moved far enough that releasing picks no font.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int FRAME = 3;
	static final int SCROLL = 4;
	static final int CLICKED_TEXT = 5;
	static final int CLICKED_IMAGE = 6;

	int clicked;

	/*
	 * Display parameters
	 */
	private int _Scrheight;
	/**
	 * Screen width in pixels, read with the height only in initLayouts. Photo fitting uses 85% of
	 * this width and the full height as its target area.
	 */
	private int _Scrwidth;

	/**
	 * Shape class of the last loaded photo, 0 to 5, set by the case tests in
	 * readImageFromGalleryOrCamera and displayPhoto and fed to calculateFactor.
	 */
	int _Case;
	/**
	 * Size of the last scaled photo bitmap, passed to the PictureImageView constructor; both stay
	 * 0 until a photo loads, and a failed load leaves the previous values in place.
	 */
	int _Width;
	int _Height;

	/**
	 * The activity itself and the application context; _Context must be set before initLayouts,
	 * which reads strings, colors and animations through it.
	 */
	Activity _Activity;
	Context _Context;
	/**
	 * Dialog built by onBackPressed, kept in a field so its button listeners can dismiss it.
	 */
	Dialog dialog;

	/*
	 * State variables of image view
	 */
	Matrix matrix = new Matrix();
	/**
	 * matrix is the photo's current transform and savedMatrix a snapshot taken when a gesture
	 * starts; each move rebuilds matrix from the snapshot, so offsets and scales are measured from
	 * the gesture start and do not pile up.
	 */
	Matrix savedMatrix = new Matrix();
	Matrix matrixTextView = new Matrix();
	Matrix savedMatrixTextView = new Matrix();
	/**
	 * Never changed, so it stays the identity; matrix.set(resetMatrix) clears earlier transforms
	 * before a rotation is built.
	 */
	Matrix resetMatrix = new Matrix();
	/**
	 * Finger angle recorded when the pinch starts; each move rotates by the current angle minus
	 * this one.
	 */
	float d = 0f;
	/**
	 * Both finger positions at pinch start. It is set in the same branch that enters ZOOM, so it
	 * is non-null whenever the ZOOM move code runs.
	 */
	float[] lastEvent = null;
	float newRot = 0;
	/**
	 * First-finger position at ACTION_DOWN, truncated to whole pixels.
	 */
	Point start = new Point();
	/**
	 * Midpoint between the fingers at pinch start; scaling pivots on it.
	 */
	PointF mid = new PointF();
	/**
	 * Finger distance at pinch start; each move scales by the current distance divided by this
	 * one.
	 */
	float oldDist = 1f;
	/**
	 * Current gesture state, one of the constants above; set by ACTION_DOWN and POINTER_DOWN and
	 * reset to NONE when any finger lifts.
	 */
	int mode = NONE;
	int modeScroll = NONE;
	private float _OldX = 0f;
	private float _OldY = 0f;
	private float _OldAngle = 0f;
	private float _OldScale = 1f;

	float tx = _OldX;
	float ty = _OldY;
	float r = _OldAngle;
	float scale = _OldScale;

	/**
	 * Table of colors available for selection
	 */
	int[] COLOR_TABLE = {
			0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080, 0xFF000000,
			0xFFFFC0C0, 0xFFFF6060, 0xFFFF0000, 0xFF800000,
			0xFFFFE0C0, 0xFFFFB060, 0xFFFF8000, 0xFF804000,
			0xFFFFFFC0, 0xFFFFFF60, 0xFFFFFF00, 0xFF808000,
			0xFFE0FFC0, 0xFFB0FF60, 0xFF80FF00, 0xFF408000,
			0xFFC0FFC0, 0xFF60FF60, 0xFF00FF00, 0xFF008000,
			0xFFC0FFE0, 0xFF60FFB0, 0xFF00FF80, 0xFF008040,
			0xFFC0FFFF, 0xFF60FFFF, 0xFF00FFFF, 0xFF008080,
			0xFFC0E0FF, 0xFF60B0FF, 0xFF0080FF, 0xFF004480,
			0xFFC0C0FF, 0xFF6060FF, 0xFF0000FF, 0xFF000080,
			0xFFE0C0FF, 0xFFB060FF, 0xFF8000FF, 0xFF400080,
			0xFFFFC0FF, 0xFFFF60FF, 0xFFFF00FF, 0xFF800080,
			0xFFFFC0E0, 0xFFFF60B0, 0xFFFF0080, 0xFF800040
	};

	/**
	 * The requestCode extra chooses the photo source: 1, or no extra at all, reads an image by
	 * Uri, and 0 reads the file path through displayPhoto. Any other value loads nothing, and the
	 * overlay is then built at size 0 by 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Instantiate interestial ad
		 */
		interstitial = new InterstitialAd(this);
        // The same AdRequest object serves the first load and every reload from the listener
        // below.
        interstitial.setAdUnitId(getString(R.string.interestialAdMob));
		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// Reloading in onAdClosed starts a fresh ad after each one is dismissed; the isLoaded
		// checks before each show rely on that.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {

				// Reload the ad once it is closed
				interstitial.loadAd(adRequest);
			}
		});
		// Must run before initLayouts, which reads color and animation resources through _Context;
		// setting it later would leave that call with a null context.
		_Context = getApplicationContext();
		_Activity = this;
		// The layout has to be in place before initLayouts looks up views, and initLayouts has to
		// run before any photo loads because it fills _Scrwidth, _Scrheight and _View.
		setContentView(R.layout.editor);
		/*
		 * Initiate layout at this point
		 */
		initLayouts();
		/*
		 * Adds to admob layout
		 */
		adView = (AdView) this.findViewById(R.id.adView);

		// Get intent data from calling activity
		Intent intent = getIntent();
		int requestCode = intent.getIntExtra("requestCode", 1);
		// Set resolution for photo editor on requestCode
		if (requestCode == 1) {
			// The path is also read by checkRotationAngle inside readImageFromGalleryOrCamera, so
			// it is stored before the Uri is decoded.
			_SelectedImagePath = intent
					.getStringExtra("selectedImagePath");
			Uri uri = intent
					.getParcelableExtra("imageUri");
			// If selected path is valid read from gallery
			if (!checkIfImageIsURL(_SelectedImagePath)) {
				// On success this sets _Width and _Height, which size the overlay created after
				// this branch; on failure it returns early and they stay 0.
				readImageFromGalleryOrCamera(uri);
			} else {
				Toast.makeText(
						this,
						getString(R.string.read_from_gallery_failed),
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 0) {
			_SelectedImagePath = intent
					.getStringExtra("selectedImagePath");
			// displayPhoto rereads the file at _SelectedImagePath and applies its EXIF rotation;
			// after either branch initCustomDrawView adds the text overlay, and the banner loads
			// only when Play Services is available.
			displayPhoto();
		}

		// Call function to intilize Custom Picture view
		initCustomDrawView();

		/*
		 * Init ad mob
		 */
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		// If Google Play Services is available
		if (status == ConnectionResult.SUCCESS) {
			/*
			 * Load adView into app
			 */
			AdRequest bannerRequest = new AdRequest.Builder()
					.build();
			// Start loading the ad in the background.
				adView.loadAd(bannerRequest);
		}

	}

	/**
	 * Method initialize CustomDrawView in the center of screen
	 */
	@SuppressWarnings("deprecation")
	public void initCustomDrawView() {
		// Display metrics go to the PictureImageView together with the scaled photo size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Clearing both matrices means the next touch on the photo starts from the identity
		// transform, dropping earlier pan and zoom.
		savedMatrix.reset();
		matrix.reset();

		// Every call adds one more view to _WatermarkLayout; callers that rebuild the overlay
		// clear the layout first, as onActivityResult does.
		_MDV = new PictureImageView(this, _Width, _Height, metrics);
		// Set chosen font for text in the picture edit
		_MDV.setFont(_ChosenFont, _ChosenFontTypefaceStyle);
		_WatermarkLayout.addView(_MDV);

	}

	/********************************************************************************************************************************************/
	/**
	 * Method calculates difference between photo user chosse and screen
	 * 
	 * @param caseNumber
	 *            case of photo dimensions compared to screen
	 * @param newbmp
	 *            base image to reduce if factor is needed
	 * @return factor float value that will reduce photo
	 */
	private float calculateFactor(int caseNumber, Bitmap newbmp) {
		// Starts at 1, the value cases 3 and 5 keep, so those photos stay at their decoded size.
		float scaleFactor = 1f;
		switch (caseNumber) {
		// If user choses square image with dimensions higher from screen
		case 1:
			// Square photo: its side is fitted into the smaller of 85% of the width and the full
			// height. For 1000 by 1000 on a 720 by 1280 screen, min(612, 1280) / 1000 gives 0.612.
			scaleFactor = (float) Math.min(_Scrwidth * 0.85, _Scrheight) / newbmp.getHeight();
			break;
		// If selected image width is higher from screen width
		case 2:
			// Reached only when the height equals the screen height and the width exceeds 85% of
			// the screen width; this scales by the full screen width, so 800 wide on a 720 wide
			// screen gives 0.9.
			scaleFactor = (float) _Scrwidth / newbmp.getWidth();
			break;
		// If selected image width is lower from screen width
		case 3:
			scaleFactor = 1f;
			break;
		// If image to read is higher from screen heigth in portrait mode
		case 4:
			// Reached when the width equals 85% of the screen width and the height is larger than
			// the screen; 1600 high on a 1280 high screen gives 0.8.
			scaleFactor = (float) _Scrheight / newbmp.getHeight();
			break;
		// If selected image height is lower from screen height
		case 5:
			scaleFactor = 1f;
			break;
		// The default case covers a photo that matched none of the case tests (0). A non-square
		// bitmap is fitted inside 85% of the screen width and the full height. For example, 1000x500
		// on a 720x1280 screen gives min(612/1000, 1280/500) = 0.612.
		default:
			// With both callers in this class a bitmap in case 0 is never square, since the square
			// test sets case 1 and later tests only set 2 to 5, so one of these two branches runs.
			if (newbmp.getWidth() > newbmp.getHeight()) {
				scaleFactor = Math.min(
						(float) (_Scrwidth * 0.85) / (float) newbmp.getWidth(),
						(float) _Scrheight / (float) newbmp.getHeight());
			} else if (newbmp.getWidth() < newbmp.getHeight()) {
				scaleFactor = Math.min(
						(float) (_Scrwidth * 0.85) / (float) newbmp.getWidth(),
						(float) _Scrheight / (float) newbmp.getHeight());
			}
			break;
		}
		return scaleFactor;
	}

	/********************************************************************************************************************************************/
	/**
	 * Method which initiates application layout
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void initLayouts() {
		// Screen size comes from the default display's metrics and is read only here.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		_Scrheight = displaymetrics.heightPixels;
		_Scrwidth = displaymetrics.widthPixels;
		// Starting overlay text, which also prefills the first edit dialog.
		_CurrentText = getString(R.string.defoultText);// default text
		_ChosenFontTypefaceStyle = Typeface.NORMAL;
		// Asset names follow font<N>.ttf; onTouch builds the same pattern from a font icon's id,
		// so font1.ttf is the font shown by icon 1.
		_ChosenFont = Typeface.createFromAsset(getAssets(), "font1.ttf");// set
																			// font
																			// to
																			// first
																			// case
		_ChosenFontTypefaceStyle = Typeface.NORMAL;
		// Color.parseColor needs the resource string in a form such as #RRGGBB and throws
		// IllegalArgumentException otherwise.
		_Color = Color.parseColor(_Context.getString(R.color.orange_dark));
		_OutlineColor = Color.parseColor(_Context
				.getString(R.color.outline_def_color));
		// Fill starts selected, so the palette edits the fill color until the outline color button
		// clears it.
		_FillOn = true;

		_ShadowX = 0;
		_ShadowY = 0;
		_ShadowRadius = 0;

		// Text mode, matching the picture_swap drawable the swap button gets below.
		_State = 0;

		savedMatrix.reset();
		matrix.reset();

		_WatermarkLayout = (LinearLayout) findViewById(R.id.WatermarkLayout);
		// onTouch only acts on ImageViews, so for this layout it just returns true; onClick
		// removes this listener in photo mode and restores it in text mode.
		_WatermarkLayout.setOnTouchListener(this);

		// Define animations
		_SelectionSubmenu = AnimationUtils.loadAnimation(_Context,
				R.anim.selection_submenu);

		_BackToAnim = AnimationUtils.loadAnimation(_Context, R.anim.back_to);
		_Ulaz = AnimationUtils.loadAnimation(_Context, R.anim.ulaz);
		_Izlaz = AnimationUtils.loadAnimation(_Context, R.anim.izlaz);
		_Ulaz.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		// Black scren ToolBar START
		// initLayouts top tollbar buttons
		_Instagram = (Button) findViewById(R.id.OpenSave);
		_Instagram.setOnClickListener(this);

		_Instagram.bringToFront();

		_Editor = (Button) findViewById(R.id.Editor);
		_Editor.setOnClickListener(this);

		_Share = (Button) findViewById(R.id.Share);
		_Share.setOnClickListener(this);

		_OpenSave = (Button) findViewById(R.id.OpenSave);
		_OpenSave.setOnClickListener(this);

		// init swap button
		_SwapButton = (ImageView) findViewById(R.id.swapImageTextButton);
		// Starts with the text-mode drawable to match _State 0.
		_SwapButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.picture_swap));

		_SwapButton.setOnClickListener(this);

		// Keeps the swap button drawn above its siblings; onClick calls bringToFront again after
		// each drawable change.
		_SwapButton.bringToFront();

		// Black scren ToolBar END
		// Layouts which holds menu for every section
		_OpenSaveLayout = (LinearLayout) findViewById(R.id.OpenSaveLayout);
		// Panels get the click listener too, so a tap on a panel's background reaches onClick,
		// falls to the default case and still counts toward the interstitial counter.
		_OpenSaveLayout.setOnClickListener(this);
		// Every panel starts INVISIBLE; the toggles in onClick test for exactly that value.
		_OpenSaveLayout.setVisibility(View.INVISIBLE);

		_EditorMenuLayout = (LinearLayout) findViewById(R.id.EditLayout);
		_EditorMenuLayout.setOnClickListener(this);
		_EditorMenuLayout.setVisibility(View.INVISIBLE);

		_EditorTextOptionsLayout = (LinearLayout) findViewById(R.id.EditTextOptionsLayout);
		_EditorTextOptionsLayout.setOnClickListener(this);
		_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorOutlineOptionsLayout = (LinearLayout) findViewById(R.id.EditOutlineOptionsLayout);
		_EditorOutlineOptionsLayout.setOnClickListener(this);
		_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorFillOptionsLayout = (LinearLayout) findViewById(R.id.EditFillOptionsLayout);
		_EditorFillOptionsLayout.setOnClickListener(this);
		_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorShadowOptionsLayout = (LinearLayout) findViewById(R.id.EditShadowOptionsLayout);
		_EditorShadowOptionsLayout.setOnClickListener(this);
		_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);

		_OpacityBarLayout = (LinearLayout) findViewById(R.id.EditOpacityOptionsLayout);
		_OpacityBarLayout.setOnClickListener(this);
		_OpacityBarLayout.setVisibility(View.INVISIBLE);

		_FontChoseerLayout = (LinearLayout) findViewById(R.id.EditFontPickerLayout);
		_FontChoseerLayout.setOnClickListener(this);
		_FontChoseerLayout.setVisibility(View.INVISIBLE);

		// container layout that holds the photo and the text
		_ImageTextContainer = (RelativeLayout) findViewById(R.id.ImageTextContainer);

		/* **************************************** Menu Layout Buttons *********************************************************** */
		_EditorSaveButton = (ImageView) findViewById(R.id.EditorSave);
		// Save button; its handler renders _ImageTextContainer, photo and text together, into the
		// album folder.
		_EditorSaveButton.setOnClickListener(this);

		_EditorCameraButton = (ImageView) findViewById(R.id.EditorCameraButton);
		_EditorCameraButton.setOnClickListener(this);

		_EditorGalleryButton = (ImageView) findViewById(R.id.EditorGalleryButton);
		_EditorGalleryButton.setOnClickListener(this);

		_EditorBackFromOpenSave = (Button) findViewById(R.id.BackFromOpenSaveButton);
		_EditorBackFromOpenSave.setOnClickListener(this);

		_EditorEditTextButton = (ImageView) findViewById(R.id.EditorEditTextButton);
		_EditorEditTextButton.setOnClickListener(this);

		_EditorTextFontButton = (ImageView) findViewById(R.id.EditorTextFontButton);
		_EditorTextFontButton.setOnClickListener(this);

		_EditorOutlineButton = (ImageView) findViewById(R.id.EditorOutlineButton);
		_EditorOutlineButton.setOnClickListener(this);

		_EditorFillButton = (ImageView) findViewById(R.id.EditorFillButton);
		_EditorFillButton.setOnClickListener(this);

		_EditorOpacityButton = (ImageView) findViewById(R.id.EditorOpacityButton);
		_EditorOpacityButton.setOnClickListener(this);

		_EditorShadowButton = (ImageView) findViewById(R.id.EditorShadowButton);
		_EditorShadowButton.setOnClickListener(this);

		/* ***************************************** Submenu buttons *************************************************** */
		_EditTextBackToEditorFromTextButton = (Button) findViewById(R.id.BackToEditorButton);
		_EditTextBackToEditorFromTextButton.setOnClickListener(this);

		// Opens the text edit dialog; the date button below replaces the text with the current
		// date and time instead.
		_EditTextEditTextImageView = (ImageView) findViewById(R.id.EditTextOptionButton);
		_EditTextEditTextImageView.setOnClickListener(this);
		
		_EditTextDateImageView = (ImageView) findViewById(R.id.EditTextOptionDateButton);
		_EditTextDateImageView.setOnClickListener(this);

		_EditTextBackToEditorFromOutlineButton = (Button) findViewById(R.id.BackToEditorFromOutlineButton);
		_EditTextBackToEditorFromOutlineButton.setOnClickListener(this);

		// Outline width button; each press steps the width through setOutlineOption.
		_EditTextOutlineImageView = (ImageView) findViewById(R.id.EditOutlineOptionsButton);
		_EditTextOutlineImageView.setOnClickListener(this);

		_EditTextOutlineNoneImageView = (ImageView) findViewById(R.id.EditOutlineOptionsNoneButton);
		_EditTextOutlineNoneImageView.setOnClickListener(this);

		_EditTextOutlineWhiteImageView = (ImageView) findViewById(R.id.EditOutlineOptionsWhiteButton);
		_EditTextOutlineWhiteImageView.setOnClickListener(this);

		_EditTextOutlineBlackImageView = (ImageView) findViewById(R.id.EditOutlineOptionsBlackButton);
		_EditTextOutlineBlackImageView.setOnClickListener(this);

		_EditTextOutlineColorImageView = (ImageView) findViewById(R.id.EditOutlineOptionsColorButton);
		_EditTextOutlineColorImageView.setOnClickListener(this);

		_EditTextBackToEditorFromFillButton = (Button) findViewById(R.id.BackToEditorFromFillButton);
		_EditTextBackToEditorFromFillButton.setOnClickListener(this);

		// Fill choices: none, white and black change only the overlay, while the color picker
		// button edits _Color through colorDialog.
		_EditTextFillNoneImageView = (ImageView) findViewById(R.id.EditFillOptionsNoneButton);
		_EditTextFillNoneImageView.setOnClickListener(this);

		_EditTextFillWhiteImageView = (ImageView) findViewById(R.id.EditFillOptionsWhiteButton);
		_EditTextFillWhiteImageView.setOnClickListener(this);

		_EditTextFillBlackImageView = (ImageView) findViewById(R.id.EditFillOptionsWBlackButton);
		_EditTextFillBlackImageView.setOnClickListener(this);

		_EditTextFillColorImageView = (ImageView) findViewById(R.id.EditFillColorPickerButton);
		_EditTextFillColorImageView.setOnClickListener(this);

		// All four seekbars share this activity as listener; onProgressChanged picks the action by
		// view id.
		_OpacityBar = (SeekBar) findViewById(R.id.opacity_bar);
		_OpacityBar.setOnSeekBarChangeListener(this);

		_EditTextBackToEditorFromOpacityButton = (Button) findViewById(R.id.BackToEditorFromOpacityButton);
		_EditTextBackToEditorFromOpacityButton.setOnClickListener(this);

		_EditTextBackToEditorFromShadowButton = (Button) findViewById(R.id.BackToEditorFromShadowButton);
		_EditTextBackToEditorFromShadowButton.setOnClickListener(this);

		_SetXBar = (SeekBar) findViewById(R.id.set_x_bar);
		_SetXBar.setOnSeekBarChangeListener(this);

		_SetYBar = (SeekBar) findViewById(R.id.set_y_bar);
		_SetYBar.setOnSeekBarChangeListener(this);

		_SetRBar = (SeekBar) findViewById(R.id.set_r_bar);
		_SetRBar.setOnSeekBarChangeListener(this);

		_ShadowSeekbarHolder = (LinearLayout) findViewById(R.id.shadow_holder_layout);
		_ShadowSeekbarHolder.setOnClickListener(this);

		_EditTextBackToFontsFromPickerButton = (Button) findViewById(R.id.BackToEditorFromFontPickerButton);
		_EditTextBackToFontsFromPickerButton.setOnClickListener(this);

		/* **************************************** Menu Layout Buttons END *********************************************************** */
		// horizontal scroll view with font icons
		_Traka = (LinearLayout) findViewById(R.id.traka);
		// Strip that holds one icon per font, filled by the loop below.
		_Traka.setVisibility(View.VISIBLE);
		// Photo view; its touches drive pan, pinch zoom and rotation in onTouch, which sets its
		// image matrix after every event.
		_View = (ImageView) findViewById(R.id.image);
		_View.setOnTouchListener(this);
		// Builds icons 1 to 30. onTouch uses each icon's id twice: ids 1 to 30 mark a touch as a
		// font pick rather than a photo gesture, and the id becomes the font file name, so the
		// photo view's own id must fall outside that range.
		for (int i = 1; i <= 30; i++) {
			RelativeLayout hold = new RelativeLayout(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			ImageView image = new ImageView(this);
			image.setPadding(5, 5, 5, 5);

			// The drawable is found by name, font_icon_1 to font_icon_30; getIdentifier returns 0
			// for a missing name, and the icon is then left without an image.
			image.setImageResource(getResources().getIdentifier(
					"font_icon_" + i, "drawable", getPackageName()));

			// Icons use the touch listener, not a click listener, so picking a font does not
			// advance the interstitial counter in onClick.
			image.setOnTouchListener(this);
			image.setId(i);

			hold.addView(image);
			_Traka.addView(hold);
		}

	}

	/********************************************************************************************************************************************/
	/* OnClick predefined method dealing with user touches on image view */
	/********************************************************************************************************************************************/
	/**
	 * Method dealing with user touches on different views
	 * 
	 * @param v
	 *            is view user touched
	 */
	public void onClick(View v) {
		// Every click, panel backgrounds and back buttons included, advances the shared counter;
		// on each seventh value (7, 14, 21 and so on) a loaded interstitial is shown, and the
		// action below still runs.
		int counter = Home.incrementActionCount();
		if (counter % 7 == 0 && interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}

		switch (v.getId()) {
		// Go back to editor menu from outline submenu
		case R.id.BackToEditorFromOutlineButton:
			// Each back case hides its submenu with the exit animation and brings the editor menu
			// back with _BackToAnim; other panels are left as they are.
			_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Go back to editor menu from font picker
		case R.id.BackToEditorFromFontPickerButton:
			_FontChoseerLayout.setVisibility(View.INVISIBLE);
			_FontChoseerLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Go back to editor menu after seekbar usage
		case R.id.BackToEditorFromShadowButton:
			_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Go back to editor menu from text submenu
		case R.id.BackToEditorButton:
			_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorTextOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// If user choses to edit text.
		case R.id.EditTextOptionButton:
			// Opens a dialog prefilled with the current text; the overlay changes only if the user
			// presses OK.
			openEditTextDialog(this);
			break;
		case R.id.EditTextOptionDateButton:
			// Replaces the overlay text at once, without a dialog.
			setTextToCurrentDate();
			break;

		case R.id.swapImageTextButton:
			// State 0 means touches move the text. State 1 detaches the text view's listener and
			// the root layout listener so that touches reach the photo. Switching back restores
			// both.
			if (_State == 0) {
				_MDV.RemoveTouchListener();
				_WatermarkLayout.setOnTouchListener(null);

				// Swap touch handling from text to photo
				_SwapButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text_swap));

				_SwapButton.bringToFront();
				// _State flips only in this case, so it always matches the drawable set on the
				// swap button.
				_State = 1;
			} else {
				_SwapButton.bringToFront();
				_MDV.EnableTouchListener();
				_WatermarkLayout.setOnTouchListener(this);
				_SwapButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.picture_swap));

				_State = 0;
			}
			break;
		// Toggle the menu and hide all other menus
		case R.id.Editor:
			// Toggles the editor menu, then hideOtherLayouts closes every other open panel,
			// including any submenu opened from it.
			if (_EditorMenuLayout.getVisibility() == View.INVISIBLE) {
				_EditorMenuLayout.setVisibility(View.VISIBLE);
				_EditorMenuLayout.startAnimation(_Ulaz);
			} else {
				_EditorMenuLayout.setVisibility(View.INVISIBLE);
				_EditorMenuLayout.startAnimation(_Izlaz);
			}
			hideOtherLayouts(_EditorMenuLayout);
			break;
		case R.id.OpenSave:
			// Same toggle for the open/save panel.
			if (_OpenSaveLayout.getVisibility() == View.INVISIBLE) {
				_OpenSaveLayout.setVisibility(View.VISIBLE);
				_OpenSaveLayout.startAnimation(_Ulaz);
			} else {
				_OpenSaveLayout.setVisibility(View.INVISIBLE);
				_OpenSaveLayout.startAnimation(_Izlaz);
			}
			hideOtherLayouts(_OpenSaveLayout);
			break;
		case R.id.Share:
			// Opens the share dialog; saving happens only when a target is picked there.
			ShareDialog(this);

			break;
		// Go back to button after fill options set
		case R.id.BackToEditorFromFillButton:
			_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Set fill style to none and show effects on screen
		case R.id.EditFillOptionsNoneButton:
			// None resets the overlay: outline off, style 0 and the stored fill color back in
			// place.
			_MDV.setOutlineOn(false);
			_MDV.setStyle(0);
			_MDV.setColor(_Color);
			_MDV.invalidate();
			break;
		// Set fill style to black and show effects on screen
		case R.id.EditFillOptionsWBlackButton:
			// White and black go straight to the overlay and leave _Color as it was, so the color
			// dialog later opens on the stored color, not on black or white.
			_MDV.setColor(0xFF000000);
			_MDV.invalidate();
			break;
		// Set fill style to white and show effects on screen
		case R.id.EditFillOptionsWhiteButton:
			_MDV.setColor(0xFFFFFFFF);
			_MDV.invalidate();
			break;
		// Call method for opening colorDialog
		case R.id.EditFillColorPickerButton:
			// Fill mode must be set before colorDialog, which reads _FillOn as it builds the
			// dialog.
			_FillOn = true;
			colorDialog();
			break;
		// Toggle the text submenu, hiding the editor menu when it opens
		case R.id.EditorEditTextButton:
			// Opening the text options hides the editor menu; closing them through this button
			// does not show it again, unlike the back button.
			if (_EditorTextOptionsLayout.getVisibility() == View.INVISIBLE) {
				_EditorTextOptionsLayout.setVisibility(View.VISIBLE);
				_EditorTextOptionsLayout.startAnimation(_Ulaz);

				_EditorMenuLayout.startAnimation(_SelectionSubmenu);
				_EditorMenuLayout.setVisibility(View.INVISIBLE);
			} else {
				_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
				_EditorTextOptionsLayout.startAnimation(_Izlaz);
			}
			break;
		// Show the font picker and hide the editor menu
		case R.id.EditorTextFontButton:
			// Font, outline, fill, opacity and shadow buttons each open their submenu and hide the
			// editor menu; the matching back button reverses this.
			_FontChoseerLayout.setVisibility(View.VISIBLE);
			_FontChoseerLayout.startAnimation(_Ulaz);

			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		// Show the outline submenu and hide the editor menu
		case R.id.EditorOutlineButton:
			_EditorOutlineOptionsLayout.setVisibility(View.VISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Ulaz);

			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		// Show the fill submenu and hide the editor menu
		case R.id.EditorFillButton:
			_EditorFillOptionsLayout.setVisibility(View.VISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Ulaz);

			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		// Show the opacity submenu and hide the editor menu
		case R.id.EditorOpacityButton:
			_OpacityBarLayout.setVisibility(View.VISIBLE);
			_OpacityBarLayout.startAnimation(_Ulaz);

			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		// Show the shadow submenu and hide the editor menu
		case R.id.EditorShadowButton:
			_EditorShadowOptionsLayout.setVisibility(View.VISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Ulaz);

			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.BackToEditorFromOpacityButton:
			_OpacityBarLayout.setVisibility(View.INVISIBLE);
			_OpacityBarLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Call method setOutlineOption on user click
		case R.id.EditOutlineOptionsButton:
			// Each press steps the outline width by one.
			setOutlineOption();
			break;
		// If user choses no border for text and set color to fill color
		case R.id.EditOutlineOptionsNoneButton:
			// Removing the outline also reapplies the stored fill color.
			_MDV.setOutlineOn(false);
			_MDV.setColor(_Color);
			_MDV.invalidate();
			break;
		// If users choses black text border
		case R.id.EditOutlineOptionsBlackButton:
			// Fixed outline colors go to the overlay only; _OutlineColor is not changed.
			_MDV.setOutlineOn(true);
			_MDV.setOutlineColor(0xFF000000);
			_MDV.invalidate();
			break;
		// If users choses white text border
		case R.id.EditOutlineOptionsWhiteButton:
			_MDV.setOutlineOn(true);
			_MDV.setOutlineColor(0xFFFFFFFF);
			_MDV.invalidate();
			break;
		// If user choses to set color of text border
		case R.id.EditOutlineOptionsColorButton:
			// Turns the outline on and switches the dialog to the outline color; the overlay gets
			// the new color only on OK.
			_MDV.setOutlineOn(true);
			_FillOn = false;
			colorDialog();
			break;

		case R.id.BackFromOpenSaveButton:
			// Hides only the open/save panel; no other menu is shown in its place.
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
			break;

		case R.id.EditorCameraButton:
			turnOnCamera();
			break;

		case R.id.EditorGalleryButton:
			turnOnGallery();
			break;

		case R.id.EditorSave:
			File path;
			// Pictures on Froyo and newer, DCIM otherwise; the image goes into the album named by
			// R.string.albumName under that folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			} else {
				path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			}
			// SavePic renders the container, photo and text together, so what is saved is what the
			// container shows.
			Helper.SavePic(path.getAbsolutePath() + "/"
					+ getString(R.string.albumName), _ImageTextContainer,
					_Context);
			// The toast does not depend on what SavePic returned.
			Toast.makeText(Editor.this, "Image saved!", Toast.LENGTH_SHORT)
					.show();
			// Saving counts toward the shared counter and shows a loaded interstitial right away,
			// apart from the every-seventh check at the top.
			Home._Counter++;
			if (interstitial.isLoaded()) {
				Log.v("googleAds", " Reklama loaded");
				interstitial.show();
			} else {
				Log.v("googleAds", " Reklama failed to load ");
			}
			break;

		default:
			break;
		}
	}

	public void openEditTextDialog(Context context) {
		// Built on this activity; the input field starts with _CurrentText.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Edit text");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setText(_CurrentText);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Any input is accepted, an empty string included; the overlay and _CurrentText
				// get the same value so the next dialog starts from it.
				String newText = input.getText().toString();
				_MDV.setText(newText);
				_CurrentText = newText;
				_MDV.invalidate();
			}
		});

		// Cancel leaves text and overlay unchanged.
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				});

		alert.show();
	}

	/********************************************************************************************************************************************/
	/* OnTouch predefined method dealing with user touches on image view */
	/********************************************************************************************************************************************/
	/**
	 * Rotates,scales,makes transition on top left photo editor
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ImageViews are handled: the photo view and the font icons. Every event returns true
		// so the view keeps receiving the rest of the gesture.
		if (v instanceof ImageView) {

			ImageView view = (ImageView) v;

			// Masking out the pointer index lets second-finger events match POINTER_DOWN and
			// POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// Icon ids 1 to 30 start a font pick; any other ImageView starts a drag of the
				// photo from a snapshot of the current matrix.
				if (view.getId() > 0 && view.getId() <= 30) {
					Log.d("KLIKNUTI FERJM", String.valueOf(view.getId()));
					mode = FRAME;

				} else {
					if (_Font_on) {

						_Font_on = false;
					}

					savedMatrix.set(matrix);

					mode = DRAG;

				}

				// Recorded for both drags and font picks; FRAME uses it to detect a scroll of the
				// icon strip.
				start.set((int) event.getX(), (int) event.getY());
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// A release still in FRAME picks the font: icon 7 loads font7.ttf. Lifting any
				// finger ends the gesture, so after lifting one finger of a pinch the other finger
				// moves nothing until a new ACTION_DOWN.
				if (mode == FRAME) {

					int idFont = view.getId();
					String fontName = "font" + String.valueOf(idFont) + ".ttf";
					_ChosenFont = Typeface.createFromAsset(getAssets(),
							fontName);
					_MDV.setFont(_ChosenFont, _ChosenFontTypefaceStyle);
					_MDV.invalidate();

				}

				mode = NONE;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:

				// A pinch starts only when the fingers are more than 10 pixels apart, so later
				// ratios are never taken against a near-zero distance.
				oldDist = PictureImageView.spacing(event);

				if (oldDist > 10f) {
					// Snapshots the matrix and records the midpoint and starting angle; every
					// later move is measured from these.
					savedMatrix.set(matrix);

					PictureImageView.midPoint(mid, event);
					mode = ZOOM;
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					d = PictureImageView.rotation(event);

				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Rebuilds from the snapshot each move: down at (100, 200) and now at (130,
					// 180) gives a translation of (30, -20) from where the drag began.
					matrix.set(savedMatrix);

					matrix.postTranslate(event.getX() - start.x,
							event.getY() - start.y);
					// on the fly!
				} else if (mode == ZOOM) {

					// A pinch with three or more fingers down changes nothing.
					if (event.getPointerCount() == 2) {

						float newDist = PictureImageView.spacing(event);

						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// Fingers moved from 100 to 150 pixels apart scale by 1.5 about the
							// stored midpoint; this local scale hides the field of the same name.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);
							// setting the scaling of the
							// matrix...if
							// scale > 1 means zoom in...if< 1 means zoom out
						}
						if (lastEvent != null) {
							// Rotation is the angle change since the pinch began, turned about the
							// view's centre rather than the midpoint; the local r hides the field
							// of the same name.
							newRot = PictureImageView.rotation(event);
							float r = newRot - d;
							matrix.postRotate(r, (view.getMeasuredWidth() / 2),
									(view.getMeasuredHeight() / 2));

						}
					}

				}

				else if (mode == FRAME) {

					// Only a move right by more than 10 and down by more than 5 pixels turns a
					// font pick into SCROLL; moving in other directions keeps FRAME, so releasing
					// still picks the font.
					if ((event.getX() - start.x) > 10
							&& (event.getY() - start.y) > 5) {
						mode = SCROLL;

					}

				}
				break;

			}
			// Applied after every event on any ImageView, font icons included, where the matrix is
			// unchanged.
			_View.setImageMatrix(matrix);

		}

		return true;
	}

	/********************************************************************************************************************************************/
	/**
	 * Reading or rescale photo if bitmap is bigger than is allowed to show on
	 * the screen.User can choose how much more photo can be bigger and this is
	 * ratio of bitmap with largest pixel dimension
	 * 
	 * @param res
	 *            is Uri of file to be read from gallery
	 */
	private Bitmap returnScaledResource(Uri res) {

		// Two-pass decode: read only the size, pick a sample size, then decode the pixels from a
		// new stream. It returns null after showing a toast when either pass fails.
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			bmpFactoryOptions.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(res);
			BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();

			// Target box is 85% of the screen width by the full height, the same area the later
			// fit uses.
			bmpFactoryOptions.inSampleSize = calculateInSampleSize(
					bmpFactoryOptions, (int) (_Scrwidth * 0.85), _Scrheight);
			int bitmapHeight = bmpFactoryOptions.outHeight;
			int bitmapWidth = bmpFactoryOptions.outWidth;
			// Same call with the same arguments as above, kept in factor for the power-of-two
			// check.
			int factor = calculateInSampleSize(bmpFactoryOptions,
					(int) (_Scrwidth * 0.85), _Scrheight);

			// For an image at least as big as the screen in either direction, a factor that
			// isPowerOfTwo rejects is raised by the log formula: 3 becomes 2^ceil(log2 3) = 4, and
			// 6 becomes 8.
			if (bitmapHeight >= _Scrheight || bitmapWidth >= _Scrwidth) {
				if (!isPowerOfTwo(factor)) {
					bmpFactoryOptions.inSampleSize = (int) Math.pow(
							2,
							Math.ceil(Math.log(factor)
									/ Math.log(2)));
				}
			}

			// Turns bounds-only mode off so the next decode returns pixels.
			bmpFactoryOptions.inJustDecodeBounds = false;

			// A fresh stream is opened because the first decode used up the previous one. If any
			// step throws, the exception is logged and null is returned. The user is told, and
			// callers then keep the current photo.
			in = getContentResolver().openInputStream(res);
			bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
		}
		// Failure covers an exception on either pass and a decoder that returns null for
		// unreadable data.
		if (bitmap == null)
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
		return bitmap;
	}

	/********************************************************************************************************************************************/
	/**
	 * Method reading options from gallery or camera
	 * 
	 * @param uri
	 *            image location to be read
	 */
	void readImageFromGalleryOrCamera(Uri uri) {

		// Decodes a reduced bitmap, rotates it by the angle checkRotationAngle finds for
		// _SelectedImagePath, fits it with calculateFactor and shows it in _View. The path must
		// describe the same image as uri, so callers set _SelectedImagePath first.
		Bitmap bmp = returnScaledResource(uri);
		if (bmp == null)
			return;
		// The angle comes from the stored path, not from uri.
		int rotationAngle = checkRotationAngle(_SelectedImagePath);

		// Rotate if image if neede
		matrix.set(resetMatrix);

		// W and H are the target area; w and h the decoded size.
		final float W = (float) (_Scrwidth * 0.85);
		final float H = _Scrheight;
		final float h = bmp.getHeight();
		final float w = bmp.getWidth();

		// When the bitmap is narrower than W the pivot is w / 2, so 400 wide with W 612 gives 306
		// - 106 = 200; when wider it is W - w / 2, so 800 wide gives 306 - 94 = 212.
		final float xc = W / 2 - Math.abs((W - w) / 2);
		final float yc = H / 2 - Math.abs((H - h) / 2);
		if (rotationAngle != 0)
			matrix.postRotate(rotationAngle, xc, yc);
		// Builds a filtered rotated copy; with angle 0 the matrix is the identity.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		// These tests run in order and are not exclusive, so the last one that matches wins. If
		// none matches, the default case 0 is used.
		_Case = 0;
		// 612 by 1280 on a 720 by 1280 screen matches case 3 and then case 5, so it ends as 5 with
		// factor 1. When 85% of the screen width is not a whole number, as 768 giving 652.8, no
		// width equals it and cases 4 and 5 never match.
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1; // if heigh equals width
		if (newbmp.getWidth() > _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 2; // if photo width is larger then screen width
		if (newbmp.getWidth() <= _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 3; // if photo without stretching fills out view
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() > _Scrheight)
			_Case = 4; // if photo higher from screen heigth
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() <= _Scrheight)
			_Case = 5; // if photo fills out view width wise without
						// stretching

		float scaleFactor = calculateFactor(_Case, newbmp);

		// The rotation is already in newbmp, so the matrix is cleared before only the scale is
		// added.
		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);

		Bitmap scaledBmp = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(),
				newbmp.getHeight(), matrix, true);
		// The shown bitmap and the stored size come from the same scaled copy, so the overlay
		// built afterwards matches the photo.
		_View.setImageBitmap(scaledBmp);
		_Width = scaledBmp.getWidth();
		_Height = scaledBmp.getHeight();

		// Leaves matrix at identity so the next photo gesture starts without the scale.
		matrix.reset();

	}

	/********************************************************************************************************************************************/
	/**
	 * Method for changing values of seekbar change event on seekbars in Text
	 * option menu
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so progress set from code is applied the same way as a drag.
		// Each shadow bar updates its own field and resends all three values.
		switch (seekBar.getId()) {
		case R.id.set_x_bar:
			_ShadowX = progress;
			_MDV.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_MDV.invalidate();
			break;

		case R.id.set_y_bar:
			_ShadowY = progress;
			_MDV.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_MDV.invalidate();
			break;

		case R.id.set_r_bar:
			_ShadowRadius = progress;
			_MDV.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_MDV.invalidate();
			break;

		case R.id.opacity_bar:
			_OpacityValue = progress;
			// The value goes to the overlay unchanged; the bar's maximum sets its range.
			_MDV.setOpacity(_OpacityValue);
			_MDV.invalidate();
			break;

		default:
			break;
		}
	}

	/**********************************************************************************************************************************************/

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**********************************************************************************************************************************************/

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**********************************************************************************************************************************************/
	/**
	 * Inflates XML dialog
	 */
	View _DialogView;

	/**
	 * Defines dialog view and logical process for choosing color
	 */
	private void colorDialog() {
		// Inflated fresh for each dialog and kept in _DialogView, because the palette from
		// onCreateDialog looks up the preview and bars through it when a color is picked.
		_DialogView = LayoutInflater.from(this).inflate(R.layout.dialog_picker,
				null);
		// Preview swatch showing the color being edited; tapping it opens the palette.
		final TextView viewer = (TextView) _DialogView
				.findViewById(R.id.colorPickerViewer);
		if (_FillOn) {
			viewer.setBackgroundColor(_Color);
		} else {
			viewer.setBackgroundColor(_OutlineColor);
		}
		viewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog keeps the dialog it creates for id 0, so onCreateDialog builds the
				// palette once and later calls reuse it; its click handler still reaches the
				// current bars through _DialogView.
				showDialog(0);
			}
		});

		SeekBar seekBarR = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarR);
		if (_FillOn) {
			// Red byte of the color: for 0xFF336699, (c & 0x00FF0000) >> 16 is 0x33, which is 51.
			seekBarR.setProgress((_Color & 0x00FF0000) >> 16);
		} else {
			seekBarR.setProgress((_OutlineColor & 0x00FF0000) >> 16);
		}
		// All three callbacks write the same value, so the color follows the bar from first touch
		// through every change to release.
		seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					// Clears the red byte and puts in the new one: 0xFF336699 with value 200
					// (0xC8) becomes 0xFFC86699. The bar must stay within 0 to 255, or the shift
					// would spill into the alpha byte.
					_Color = (_Color & 0xFF00FFFF) | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFF00FFFF)
							| (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFF00FFFF) | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFF00FFFF)
							| (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFF00FFFF) | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFF00FFFF)
							| (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});
		SeekBar seekBarG = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarG);
		if (_FillOn) {
			// Green byte, shifted by 8; 0xFF336699 gives 0x66, which is 102.
			seekBarG.setProgress((_Color & 0x0000FF00) >> 8);
		} else {
			seekBarG.setProgress((_OutlineColor & 0x0000FF00) >> 8);
		}
		seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					// Same byte swap for green: 0xFF336699 with 200 becomes 0xFF33C899.
					_Color = (_Color & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFF00FF) | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});
		SeekBar seekBarB = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarB);
		if (_FillOn) {
			// Blue is the low byte and needs no shift; 0xFF336699 gives 0x99, which is 153.
			seekBarB.setProgress(_Color & 0x000000FF);
		} else {
			seekBarB.setProgress(_OutlineColor & 0x000000FF);
		}
		seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					// Blue replaces the low byte directly: 0xFF336699 with 200 becomes 0xFF3366C8.
					_Color = (_Color & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn) {
					_Color = (_Color & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = (_OutlineColor & 0xFFFFFF00) | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});

		// The alpha byte is never edited by the bars, so alpha comes only from the starting color
		// or a palette pick.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(_DialogView);
		// Only OK pushes the color to the overlay. Closing the dialog another way leaves the
		// edited field in place, so the next dialog opens on it while the overlay keeps its old
		// color.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int idx) {
				if (_FillOn) {
					_MDV.setColor(_Color);
				} else {
					_MDV.setOutlineColor(_OutlineColor);
				}
				_MDV.invalidate();
			}
		});
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the palette dialog for id 0; other ids go to the default handling.
		switch (id) {
		case 0:
			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_selecter, null);
			GridView grid = (GridView) v.findViewById(R.id.colorSelectGridView);
			// Each cell is an empty text item whose background is set from COLOR_TABLE by
			// position, so the adapter needs exactly one item per table entry.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1) {
				@Override
				public View getView(int pos, View cv, ViewGroup parent) {
					View view = super.getView(pos, cv, parent);
					view.setBackgroundColor(COLOR_TABLE[pos]);
					return view;
				}
			};
			// Adds one empty item per color.
			for (int i = 0; i < COLOR_TABLE.length; i++) {
				adapter.add("");
			}
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A pick replaces the whole ARGB value, alpha included.
					if (_FillOn) {
						_Color = COLOR_TABLE[position];
					} else {
						_OutlineColor = COLOR_TABLE[position];
					}
					// Updates the color dialog's preview and bars through _DialogView, since the
					// palette is built once and has no other way to reach the current color
					// dialog.
					TextView viewer = (TextView) _DialogView
							.findViewById(R.id.colorPickerViewer);
					if (_FillOn) {
						viewer.setBackgroundColor(_Color);
					} else {
						viewer.setBackgroundColor(_OutlineColor);
					}

					SeekBar seekBarR = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarR);
					if (_FillOn) {
						// Setting progress fires the bars' listeners, which write the same channel
						// values back, so the picked color is not changed by it.
						seekBarR.setProgress((_Color & 0x00FF0000) >> 16);
					} else {
						seekBarR.setProgress((_OutlineColor & 0x00FF0000) >> 16);
					}
					SeekBar seekBarG = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarG);
					if (_FillOn) {
						seekBarG.setProgress((_Color & 0x0000FF00) >> 8);
					} else {
						seekBarG.setProgress((_OutlineColor & 0x0000FF00) >> 8);
					}
					SeekBar seekBarB = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarB);
					if (_FillOn) {
						seekBarB.setProgress(_Color & 0x000000FF);
					} else {
						seekBarB.setProgress(_OutlineColor & 0x000000FF);
					}
					// dismissDialog hides the palette but keeps it for the next showDialog(0).
					dismissDialog(0);
				}
			});

			return new AlertDialog.Builder(this).setView(v)
					.setNegativeButton("Cancel", null).create();
		}
		return super.onCreateDialog(id);
	}

	/********************************************************************************************************************************************/
	/**
	 * Toggles visibility of the open/save menu
	 */
	public void changeVisibilityOfEditorOptions() {
		// Same toggle as the OpenSave click, but other panels stay as they are.
		if (_OpenSaveLayout.getVisibility() == View.INVISIBLE) {
			_OpenSaveLayout.setVisibility(View.VISIBLE);
			_OpenSaveLayout.startAnimation(_Ulaz);
		} else {
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
		}

	}

	/********************************************************************************************************************************************/
	/**
	 * Method showing dialog for sharing the edited image
	 */
	public void ShareDialog(Context context) {
		/* Layout which holds share dialog */
		View shareDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_share_layout, null);
		// Each target saves the container first, then hands the saved image path to the share
		// code; the targets differ in when the dialog closes.
		final AlertDialog shareDialog = new AlertDialog.Builder(this).create();

		shareDialog.setView(shareDialogView);

		shareDialogView.findViewById(R.id.facebook).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						} else {
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						}
						// Facebook: when installed, save and share through shareVia; the dialog
						// closes either way.
						if (Helper.facebookInstalledOrNot(context
								.getApplicationContext())) {
							// The path SavePic returns is the one shareVia attaches.
							File path = Helper.createFileForSaving();
							String imagePathInRoot = Helper.SavePic(path
									.getAbsolutePath()
									+ "/"
									+ getString(R.string.albumName),
									_ImageTextContainer,
									context.getApplicationContext());
							// "facebook" is matched as a substring of each handler's package and
							// activity names.
							shareVia("facebook", imagePathInRoot, "");
						}
						shareDialog.dismiss();
					}

				});

		shareDialogView.findViewById(R.id.twitter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Twitter: the dialog closes only after a share; otherwise Info(1) runs
						// and the dialog stays open.
						if (IsTwitterInstalled()) {
							File path = Helper.createFileForSaving();
							String imagePathInRoot = Helper.SavePic(path
									.getAbsolutePath()
									+ "/"
									+ getString(R.string.albumName),
									_ImageTextContainer, _Context);
							// "twi" matches any handler whose package or activity name contains
							// those letters.
							shareVia("twi", imagePathInRoot, "");
							shareDialog.dismiss();
						} else {
							Info(1);
						}

					}
				});
		shareDialogView.findViewById(R.id.instagram).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Instagram goes through shareInstagram with a file Uri; this branch does
						// not dismiss the dialog.
						if (appInstalledOrNot()) {
							File path = Helper.createFileForSaving();
							String imagePathInRoot = Helper.SavePic(path
									.getAbsolutePath()
									+ "/"
									+ getString(R.string.albumName),
									_ImageTextContainer, _Context);
							shareInstagram(Uri.fromFile(new File(
									imagePathInRoot)));
						} else {
							Info(2);
						}
					}

				});

		shareDialog.show();
	}

	/********************************************************************************************************************************************/
	/**
	 * Method to set current date to text
	 */
	@SuppressLint("DefaultLocale")
	public void setTextToCurrentDate() {
		// The pattern gives a four-digit year, month and day separated by slashes, then 24-hour
		// time to the minute, in the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String currentDateandTime = sdf.format(new Date());
		// Overlay and _CurrentText get the same string, so the edit dialog opens on the date.
		_MDV.setText(currentDateandTime);
		_CurrentText = currentDateandTime;
		_MDV.invalidate();
	}

	/********************************************************************************************************************************************/
	/**
	 * Logical filtering for setting outline width
	 */
	public void setOutlineOption() {
		// Increments only below 4: from 3 the width becomes 4 and is applied, then stored as 0 so
		// the next press applies 1.
		if (_OutlineWidth < 4) {
			_OutlineWidth++;
		}

		_MDV.setOutlineWidth(_OutlineWidth);
		if (_OutlineWidth == 4) {
			_OutlineWidth = 0;
		}

		_MDV.invalidate();

	}

	/********************************************************************************************************************************************/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
	}

	/********************************************************************************************************************************************/
	/**
	 * Opens camera to take a photo
	 */
	public void turnOnCamera() {
		// The shot goes to a file from Helper.createImageFile; its path is stored first because
		// request 0 in onActivityResult reads it to scan and display the photo.
		if (hasCamera(this)) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File f = Helper.createImageFile();

			_SelectedImagePath = f.getAbsolutePath();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			// Request code 0 selects the camera branch in onActivityResult.
			startActivityForResult(cameraIntent, 0);
		} else {
			// No camera: a short toast and nothing else.
			Toast.makeText(this, getString(R.string.noCamera),
					Toast.LENGTH_SHORT).show();
		}
	}

	/********************************************************************************************************************************************/
	/**
	 * Opens gallery if external storage is mounted
	 */
	public void turnOnGallery() {
		// Does nothing unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			openGallery(context);
	}

	/********************************************************************************************************************************************/
	@SuppressWarnings("deprecation")
	@SuppressLint("UseValueOf")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the current photo and overlay stay.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 0:

				// Camera result: announce the save, ask the media scanner to index the new file,
				// show it, then replace the overlay with one sized to the new photo.
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.messageSaved),
						Toast.LENGTH_LONG).show();
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(_SelectedImagePath);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				// The scan broadcast makes the new file visible to gallery apps.
				sendBroadcast(mediaScanIntent);
				/*
				 * Display last choosen photo
				 */
				displayPhoto();
				/*
				 * Indicate that view is hanged and remove it
				 */
				_MDV = null;
				// The old overlay is removed before initCustomDrawView adds the new one, which
				// gets only the font reapplied.
				_WatermarkLayout.removeAllViews();
				/*
				 * Create new picture view
				 */
				initCustomDrawView();

				break;
			case 1:

				// A good path clears the text view, reads the picked image once and rebuilds the
				// custom view in its size (in the current photo's when the image cannot be read); a
				// web address keeps the current photo and text.
				_ChosenImageUri = data.getData();

				try {
					// getPath turns the picked content Uri into a file path; an exception from it
					// or from reading is caught and shown as the read-failure toast.
					_SelectedImagePath = getPath(_ChosenImageUri);
					// If selected path is valid read from gallery
					if (!checkIfImageIsURL(_SelectedImagePath)) {
						// Clearing happens only in the good-path branch, so a web address leaves
						// the old overlay in place.
						_WatermarkLayout.removeAllViews();
						readImageFromGalleryOrCamera(_ChosenImageUri);
						initCustomDrawView();
					} else {
						Toast.makeText(
								this,
								getString(R.string.read_from_gallery_failed),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}

				break;
			}
		}

	}

	/********************************************************************************************************************************************/
	/**
	 * Checks rotation and Draw current photo
	 */
	public void displayPhoto() {
		// Read photo from selected path
		// Check rotation
		int orientation = 0;
		// ROTATE_90, ROTATE_180 and ROTATE_270 map to those degrees and anything else to 0. An
		// unreadable file is logged here and then fails in returnScaledResource, which returns
		// null.
		try {
			ExifInterface exif = new ExifInterface(_SelectedImagePath);

			String orientString = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing tag counts as ORIENTATION_NORMAL.
			int exifOrientation = orientString != null ? Integer
					.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
			orientation = exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270
									: 0;
		} catch (IOException e) {
			e.printStackTrace();
		}

		/*
		 * Draw photo with check rotation
		 */
		Bitmap bmp = returnScaledResource(Uri.fromFile(new File(
				_SelectedImagePath)));
		if (bmp == null)
			return;
		// Clears any earlier transform before the EXIF rotation is added.
		matrix.set(resetMatrix);

		final float W = (float) (_Scrwidth * 0.85);
		final float H = _Scrheight;
		final float h = bmp.getHeight();
		final float w = bmp.getWidth();

		// This has the same pivot rule as readImageFromGalleryOrCamera. This copy also keeps the
		// same overlapping order in its case tests, starting from the default case.
		final float xc = W / 2 - Math.abs((W - w) / 2);
		final float yc = H / 2 - Math.abs((H - h) / 2);
		if (orientation != 0)
			matrix.postRotate(orientation, xc, yc);
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		_Case = 0;
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1; // if heigh equals width
		if (newbmp.getWidth() > _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 2; // if photo width is larger then screen width
		if (newbmp.getWidth() <= _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 3; // if photo without stretching fills out view
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() > _Scrheight)
			_Case = 4; // if photo higher from screen heigth
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() <= _Scrheight)
			_Case = 5; // if photo fills out view width wise without
						// stretching

		float scaleFactor = calculateFactor(_Case, newbmp);

		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);

		Bitmap scaledBmp = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(),
				newbmp.getHeight(), matrix, true);
		// Sets the shown bitmap and the size the next overlay will use.
		_View.setImageBitmap(scaledBmp);
		_Width = scaledBmp.getWidth();
		_Height = scaledBmp.getHeight();

		// Identity again for the next photo gesture.
		matrix.reset();

	}

	/********************************************************************************************************************************************/
	/**
	 * Change visibility of every option(when editor button is clicked) except
	 * the one between parameters i called this method to
	 * 
	 * @param l
	 *            is layout to let him stay visible
	 */
	public void hideOtherLayouts(LinearLayout l) {
		// Hide every visible menu except the given one
		if (_EditorMenuLayout.getVisibility() == View.VISIBLE
				&& l != _EditorMenuLayout) {
			// Already hidden panels are skipped so their exit animation does not play again.
			// Comparison is by reference, so passing a layout outside these eight hides every one
			// of them that is visible.
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			_EditorMenuLayout.startAnimation(_Izlaz);
		}

		if (_EditorTextOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorTextOptionsLayout) {
			_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorTextOptionsLayout.startAnimation(_Izlaz);
		}
		if (_EditorShadowOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorShadowOptionsLayout) {
			_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Izlaz);
		}
		if (_EditorOutlineOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorOutlineOptionsLayout) {
			_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Izlaz);
		}
		if (_OpacityBarLayout.getVisibility() == View.VISIBLE
				&& l != _OpacityBarLayout) {
			_OpacityBarLayout.setVisibility(View.INVISIBLE);
			_OpacityBarLayout.startAnimation(_Izlaz);
		}
		if (_OpenSaveLayout.getVisibility() == View.VISIBLE
				&& l != _OpenSaveLayout) {
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
		}

		if (_EditorFillOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorFillOptionsLayout) {
			_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Izlaz);
		}
		if (_FontChoseerLayout.getVisibility() == View.VISIBLE
				&& l != _FontChoseerLayout) {
			_FontChoseerLayout.setVisibility(View.INVISIBLE);
			_FontChoseerLayout.startAnimation(_Izlaz);
		}
	}

	/********************************************************************************************************************************************/
	/**
	 * Method to share activity via share intent
	 * 
	 * @param nameApp
	 *            , name of app to share via
	 * @param imagePath
	 *            , absolute path to image being shared
	 * @param text
	 *            , textMessage
	 */
	@SuppressLint("DefaultLocale")
	public void shareVia(String nameApp, String imagePath, String text) {
		// Collects one targeted intent per ACTION_SEND handler for image/jpeg whose lower-cased
		// package or activity name contains nameApp, each carrying the text and the image file.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager()
				.queryIntentActivities(share, 0);
		// With no handler at all, nothing happens.
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(
						android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg"); // put here your mime type
				if (info.activityInfo.packageName.toLowerCase().contains(
						nameApp)
						|| info.activityInfo.name.toLowerCase().contains(
								nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, text);
					targetedShare.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(imagePath)));
					// setPackage pins each intent to its own app.
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// The first match becomes the chooser's base and the rest are added as initial
			// intents; remove(0) needs at least one match and throws IndexOutOfBoundsException
			// when there is none.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents
							.toArray(new Parcelable[] {}));
			// Marks the share so onResume shows the ad afterwards
			requestCode = 3;
			// onActivityResult acts only on codes 0 and 1, so the chooser's result is ignored
			// there and onResume shows the ad instead.
			startActivityForResult(chooserIntent, requestCode);

		}
	}

	/********************************************************************************************************************************************/
	/**
	 * On back button pressed show question on exiting the editor
	 */
	@Override
	public void onBackPressed() {
		// Confirmation dialog: no closes it, and yes counts the action, shows a loaded
		// interstitial and finishes.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_back_to_mainmenu);
		ImageView no = (ImageView) dialog.findViewById(R.id.CancelButton);
		ImageView yes = (ImageView) dialog.findViewById(R.id.OkButton);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home._Counter++;
				// finish runs whether or not an ad was shown.
				if (interstitial.isLoaded()) {
					Log.v("googleAds", " Reklama loaded");
					interstitial.show();
				} else {
					Log.v("googleAds", " Reklama failed to load ");
				}
				finish();
			}
		});

		dialog.show();
	}

	/********************************************************************************************************************************************/
	/*
	 * Life cycle methods dealing with different events on home screen
	 */
	/********************************************************************************************************************************************/
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("SSSSSSSS", "Home pressed I went to pause state");
	}

	/********************************************************************************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Only shareVia sets 3, so returning from the share chooser shows one interstitial;
		// resetting to 0 keeps later resumes from showing another.
		if (requestCode == 3) {
			Home._Counter++;
			if (interstitial.isLoaded()) {
				Log.v("googleAds", " Reklama loaded");
				interstitial.show();
			} else {
				Log.v("googleAds", " Reklama failed to load ");
			}
			requestCode = 0;
		}
	}

	/********************************************************************************************************************************************/
	@Override
	protected void onStop() {
		super.onStop();

	}

	/********************************************************************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d("Test", "Home button pressed!");
		}
		// Every key, Home included, still goes to the default handling after the log.
		return super.onKeyDown(keyCode, event);
	}
}
