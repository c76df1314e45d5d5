/*
 * Runs a full-screen live preview from the front camera, or the back camera if there is none, with
 * gestures, seek bars and buttons that change zoom, exposure, colour effect and preview size, and
 * a button that saves a JPEG. The surface callbacks open, restart and release the single camera
 * object, and every control goes through startPreview or writes the shared zoom and exposure
 * fields straight into the camera parameters. An in-app billing helper checks and sells an ads
 * free upgrade, which is stored in shared preferences and read at startup and on back press to
 * decide whether StartApp ads are shown. The camera is only usable between surfaceCreated and
 * surfaceDestroyed, so each handler that touches it first checks it for null.
 */
package com.jalnerix.mirror;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalnerix.mirror.util.IabHelper;
import com.jalnerix.mirror.util.IabResult;
import com.jalnerix.mirror.util.Inventory;
import com.jalnerix.mirror.util.Purchase;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the activity, the preview surface's callback and the click listener for every toolbar
 * and effect button, so all camera state lives in its fields.
 */
public class CamerDefault extends AppCompatActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private LinearLayout actionbar;
	LinearLayout zoombarlayout;
	LinearLayout exposurebarlayout;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.CameraInfo cameraInfo;
	private Animation fadein;
	private Animation fadeout;
	private Camera.PictureCallback pictureCallback;
	private Camera.ShutterCallback shutterCallback;
	/**
	 * rotation is the display orientation in degrees that startPreview passes to
	 * setDisplayOrientation; onCreate sets it to 90.
	 */
	int rotation, previous;
	private Animation moveleft;
	private Animation moveup;
	/**
	 * Current zoom index, shared by the double tap, fling and zoom bar handlers and by
	 * startPreview, each of which writes it back into the camera parameters together with
	 * exposure.
	 */
	int zoom;
	/**
	 * Current exposure compensation step, re-applied with zoom on every parameter change; the
	 * fling and exposure bar handlers keep it between the camera's minimum and maximum.
	 */
	int exposure;
	VerticalSeekBar zoombar = null;
	VerticalSeekBar exposurebar = null;
	/**
	 * Parameters object reused by surfaceCreated and both seek bar listeners; each listener
	 * fetches it fresh from the camera before changing it.
	 */
	Camera.Parameters camp;
	private StartAppAd startAppAd = new StartAppAd(this);
	private SharedPreferences sharedPreferences;

	private ImageButton effect_one;
	private ImageButton effect_two;
	private ImageButton effect_three;
	private ImageButton effect_four;
	private ImageButton effect_five;
	private ImageButton effect_six;
	private ImageButton effect_seven;
	private ImageButton effect_eight;
	private ImageButton effect_nine;
	private HorizontalScrollView effectbar;
	private ImageButton action_one;
	private ImageButton action_two;
	private ImageButton action_three;
	private ImageButton action_four;
	private ImageButton action_five;

	/**
	 * Shared preferences key holding whether the ads free upgrade was bought; read in onCreate and
	 * onBackPressed, written by setUserStatus.
	 */
	static final String IS_PREMIUM_USER = "PREMIUM USER";
	/**
	 * Request code passed to launchPurchaseFlow to tag the purchase result.
	 */
	static final int RC_REQUEST = 10001;
	IabHelper mHelper;
	private ProgressDialog upgradeDialog;
	/**
	 * Effect names matched by startPreview's switch; none of them contains "ratio", so passing any
	 * of them always takes the colour effect path there.
	 */
	private static final String WHITEBOARD = "whiteboard";
	private static final String BLACKBOARD = "blackboard";
	private static final String SOLARIZE = "solarize";
	private static final String AQUA = "aqua";
	private static final String POSTERIZE = "posturize";
	private static final String NEGATIVE = "negative";
	private static final String NONE = "none";
	private static final String MONO = "mono";
	private static final String SEPIA = "sepia";
	private GestureDetector mGestureDetector;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Turns double taps into stepped zoom and flings into one-step zoom or exposure changes; the
	 * other callbacks only return true or do nothing.
	 */
	public class CustomGestureDetector implements
			GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {


		@Override
		public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent motionEvent) {
			/*
			 * Zoom on double tap
			 */
			if (camera == null)
				return true;

			// Each double tap adds a fifth of the maximum zoom and wraps to zero at the top. For
			// example, with a maximum of 30 the step is 6, so zoom goes 0, 6, 12, 18, 24, and
			// because 24 + 6 is not below 30 the next tap resets it to 0.
			Camera.Parameters cameraparameters = camera.getParameters();
			int zoomin = cameraparameters.getMaxZoom();
			int percent = (int) (zoomin * .20);

			if ((zoom + percent) < zoomin) {
				zoom += percent;
			} else
				zoom = 0;
			cameraparameters.setZoom(zoom);
			cameraparameters.setExposureCompensation(exposure);
			camera.setParameters(cameraparameters);
			camera.startPreview();
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent) {

		}

		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocity, float v1) {
			if (camera == null)
				return true;
			Camera.Parameters cameraparameters = camera.getParameters();

			// The larger of the two movements decides the axis: a mostly horizontal fling changes
			// exposure, a mostly vertical one changes zoom.
			float deltaX = motionEvent1.getX() - motionEvent.getX();
			float deltaY = motionEvent1.getY() - motionEvent.getY();

			/*
			 * Moving exposure on horizontal fling and
			 * moving zoom on vertical fling
			 */

			if (Math.abs(deltaX) > Math.abs(deltaY)) {

				// A left-to-right fling lowers exposure by one step and a right-to-left fling
				// raises it, each stopping at the camera's limit with a toast instead of going
				// past it.
				if (motionEvent.getX() < motionEvent1.getX()) {
					int min = cameraparameters.getMinExposureCompensation();
					if (exposure > min) {
						exposure--;
						Toast.makeText(getApplicationContext(),
								"Exposure: " + exposure, Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(getApplicationContext(),
								"Min Exposure Reached!!", Toast.LENGTH_SHORT)
								.show();
				}
				if (motionEvent.getX() > motionEvent1.getX()) {
					int max = cameraparameters.getMaxExposureCompensation();
					if (exposure < max) {
						exposure++;
						Toast.makeText(getApplicationContext(),
								"Exposure: " + exposure, Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(getApplicationContext(),
								"Max Exposure Reached!!", Toast.LENGTH_SHORT)
								.show();
				}
			} else {

				// An upward fling, where the end point has a smaller Y, zooms in one step up to
				// the maximum; a downward fling zooms out one step down to zero.
				if (motionEvent.getY() > motionEvent1.getY()) {
					int zoomin = cameraparameters.getMaxZoom();
					if (zoom < zoomin) {
						zoom++;
						Toast.makeText(getApplicationContext(),
								"Zoom: " + zoom + "X", Toast.LENGTH_SHORT)
								.show();
					} else {

						Toast.makeText(getApplicationContext(),
								"Cannot Zoom In More than this!",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (motionEvent.getY() < motionEvent1.getY()) {
					if (zoom > 0) {
						zoom--;
						Toast.makeText(getApplicationContext(),
								"Zoom: " + zoom + "X", Toast.LENGTH_SHORT)
								.show();
					} else {

						Toast.makeText(getApplicationContext(),
								"Cannot Zoom Out More than this!",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			// Both fields are written even when only one changed, so the camera always reflects
			// the current pair.
			cameraparameters.setZoom(zoom);
			cameraparameters.setExposureCompensation(exposure);
			camera.setParameters(cameraparameters);
			camera.startPreview();
			return true;
		}
	}


	// Different items for sale
	static final String SKU_ADS_FREE = "ads_free_version";

	// Does the user have the ads free upgrade?
	public boolean mIsPremium = false;

	/** Developer payload check; every purchase is accepted. */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Only sets the in-memory flag; nothing here writes the preference that onCreate and
		// onBackPressed read.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_ADS_FREE);
			// The upgrade counts only when the inventory holds a purchase for the ads free item
			// and the payload check accepts it.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				Toast.makeText(getApplicationContext(),
						"Error purchasing: " + result,Toast.LENGTH_SHORT).show();

				// upgradeDialog is created by promptForUpgrade just before the purchase flow
				// starts, so this listener relies on that dialog existing when it is called.
				upgradeDialog.dismiss();
				return;
			}

			// Only a finished purchase of the ads free item counts as the upgrade
			if (purchase == null || !SKU_ADS_FREE.equals(purchase.getSku())
					|| !verifyDeveloperPayload(purchase)) {
				Toast.makeText(getApplicationContext(),
						"Error purchasing: " + result,Toast.LENGTH_SHORT).show();

				upgradeDialog.dismiss();
				return;
			}
			Toast.makeText(getApplicationContext(), "Thank you for upgrade", Toast.LENGTH_SHORT).show();
			mIsPremium = true;
			// Persists the upgrade so the next onCreate skips the splash ad and hides the banner.
			setUserStatus(true);
			upgradeDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Premium status comes from the stored preference, not from mIsPremium, because the
		// billing query below finishes only later and asynchronously.
		boolean ispremium = sharedPreferences.getBoolean(IS_PREMIUM_USER, false);
		if(!ispremium) {
			StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
			StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.SKY).setAppName("Smart Mirror")
					.setLogo(R.drawable.launcher) // resource ID
					.setOrientation(SplashConfig.Orientation.PORTRAIT));
			// Window features must be requested before setContentView, which is why this runs
			// inside the non-premium branch ahead of the layout being set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_camer_default);
		// The banner is declared in the layout, so for premium users it is hidden after
		// setContentView rather than left out.
		if(ispremium){
			// Remove StartApp banner under the page
			Banner banner = (Banner) findViewById(R.id.startAppBanner);
			banner.setVisibility(View.GONE);
		}
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Created before setup starts below; the billing listeners treat a null mHelper as a sign
		// to do nothing.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		zoombarlayout = (LinearLayout) findViewById(R.id.zoombarlayout);
		exposurebarlayout = (LinearLayout) findViewById(R.id.exposurebarlayout);
		zoombar = (VerticalSeekBar) findViewById(R.id.seekbar_zoom);
		exposurebar = (VerticalSeekBar) findViewById(R.id.seekbar_exposure);
		moveleft = AnimationUtils.loadAnimation(CamerDefault.this, R.anim.moveleft);
		moveup = AnimationUtils.loadAnimation(CamerDefault.this, R.anim.moveup);
		sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Forces the screen to full brightness while this activity is shown.
		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(layout);
		// Exposure starts at one step above neutral and is applied with the first startPreview.
		exposure = 1;
		CustomGestureDetector customGestureDetector = new CustomGestureDetector();
		mGestureDetector = new GestureDetector(this, customGestureDetector);
		mGestureDetector.setOnDoubleTapListener(customGestureDetector);
		actionbar = (LinearLayout) findViewById(R.id.actionbar);
		surfaceView = (SurfaceView) findViewById(R.id.camerasurface);
		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		effect_one = (ImageButton) findViewById(R.id.effect_one);
		effect_two = (ImageButton) findViewById(R.id.effect_two);
		effect_three = (ImageButton) findViewById(R.id.effect_three);
		effect_four = (ImageButton) findViewById(R.id.effect_four);
		effect_five = (ImageButton) findViewById(R.id.effect_five);
		effect_six = (ImageButton) findViewById(R.id.effect_six);
		effect_seven = (ImageButton) findViewById(R.id.effect_seven);
		effect_eight = (ImageButton) findViewById(R.id.effect_eight);
		effect_nine = (ImageButton) findViewById(R.id.effect_nine);
		effectbar = (HorizontalScrollView) findViewById(R.id.effectbar);

		action_one = (ImageButton) findViewById(R.id.action_one);
		action_two = (ImageButton) findViewById(R.id.action_two);
		action_three = (ImageButton) findViewById(R.id.action_three);
		action_four = (ImageButton) findViewById(R.id.action_four);
		action_five = (ImageButton) findViewById(R.id.action_five);

		effectbar.setOnClickListener(this);
		effect_one.setOnClickListener(this);
		effect_two.setOnClickListener(this);
		effect_three.setOnClickListener(this);
		effect_four.setOnClickListener(this);
		effect_five.setOnClickListener(this);
		effect_six.setOnClickListener(this);
		effect_seven.setOnClickListener(this);
		effect_eight.setOnClickListener(this);
		effect_seven.setOnClickListener(this);
		effect_eight.setOnClickListener(this);
		effect_nine.setOnClickListener(this);
		action_one.setOnClickListener(this);
		action_two.setOnClickListener(this);
		action_three.setOnClickListener(this);
		action_four.setOnClickListener(this);
		action_five.setOnClickListener(this);

		// Registering this activity as the callback is what later triggers surfaceCreated,
		// surfaceChanged and surfaceDestroyed, which own the camera's lifecycle.
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setFormat(ImageFormat.JPEG);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		cameraInfo = new Camera.CameraInfo();

		// The effect bar stays hidden until action_four is pressed.
		effectbar.setVisibility(View.GONE);
		rotation = 90;
		previous = 50;

		pictureCallback = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {

				try {
					String ExternalStorageDirectoryPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath();

					// Each picture is written to the root of external storage, named by the
					// current time in milliseconds, for example 1700000000000.jpg.
					FileOutputStream fileOutputStream = new FileOutputStream(
							String.format(
									ExternalStorageDirectoryPath
											+ "/%d.jpg",
									System.currentTimeMillis()));

					try {
						fileOutputStream.write(data);
					} finally {
						fileOutputStream.close();
					}
					Toast.makeText(getApplicationContext(), "Picture Saved!!",
							Toast.LENGTH_SHORT).show();

				} catch (java.io.FileNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Error in saving picture",
							Toast.LENGTH_SHORT).show();
				} catch (java.io.IOException e) {
					Toast.makeText(getApplicationContext(), "Error in saving picture",
							Toast.LENGTH_SHORT).show();
				}
				// The camera stops its preview after taking a picture, so it is restarted here
				// whether or not the save worked.
				refreshCamera();
			}
		};
		zoombar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (camera == null)
					return;
				camp = camera.getParameters();

				int zoomin = camp.getMaxZoom();
				// Progress is read as a percentage of the maximum zoom: with a maximum of 30 and
				// progress 50 the zoom becomes 15. Progress above 100 leaves the current zoom
				// unchanged.
				int percent = (zoomin * progress) / 100;

				if (progress <= 100)
					zoom = percent;
				if (progress == 0)
					zoom = 0;

				camp.setZoom(zoom);
				camp.setExposureCompensation(exposure);
				camera.setParameters(camp);
				camera.startPreview();

				System.out.println("Progress is:" + progress);
			}
		});

		// Set before the listener is attached, so this starting value of 50 does not change the
		// exposure.
		exposurebar.setProgress(50);
		exposurebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (camera == null)
					return;
				camp = camera.getParameters();

				int maxexp = camp.getMaxExposureCompensation();
				int minexp = camp.getMinExposureCompensation();

				int steps = maxexp > minexp ? 100 / (maxexp - minexp) : 0;
				System.out.println("Step size:" + steps);

				// Apart from progress 0, which jumps straight to the minimum, each change moves
				// exposure by at most one step: down while progress is below 50 and up at 50 or
				// above. For example, dragging from 50 to 45 gives several callbacks, each
				// lowering exposure by one until it reaches the minimum.
				if (progress == 0) {
					exposure = minexp;
				} else if (progress < 50) {

					if (exposure > minexp)
						exposure--;
				}

				else if (progress > 50) {
					exposure++;
				} else if (progress < 100) {
					if (exposure < maxexp - 1)
						exposure++;
				} else {
					if (exposure < maxexp)
						exposure = maxexp;
				}

				// The clamp keeps an increment past the camera's maximum from being sent to
				// setExposureCompensation.
				if (exposure > maxexp)
					exposure = maxexp;
				if (exposure < minexp)
					exposure = minexp;

				camp.setZoom(zoom);
				camp.setExposureCompensation(exposure);
				camera.setParameters(camp);
				camera.startPreview();
			}
		});

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// If setup fails the inventory is never queried and mIsPremium stays false.
				if (!result.isSuccess()) { return; }
				if (mHelper!=null) { mHelper.queryInventoryAsync(mGotInventoryListener);}
			}
		});
	}

	/**
	 * Uses the largest supported preview size for both preview and picture before shooting, then
	 * hands the JPEG bytes to pictureCallback.
	 */
	private void takepicture() throws IOException {
		if (camera == null)
			return;
		Camera.Parameters param = camera.getParameters();
		// Picks the size with the largest area: 1280x720 (921600 pixels) beats 640x480 (307200).
		List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
		Camera.Size bestSize = sizeList.get(0);
		for(int i = 1; i < sizeList.size(); i++){
			if((sizeList.get(i).width * sizeList.get(i).height) > (bestSize.width * bestSize.height)){
				bestSize = sizeList.get(i);
			}
		}

		List<Integer> supportedPreviewFormats = param.getSupportedPreviewFormats();
		Iterator<Integer> supportedPreviewFormatsIterator = supportedPreviewFormats.iterator();
		// Checks every supported format and selects YV12 only if the camera lists it; otherwise
		// the preview format is left as it was.
		while(supportedPreviewFormatsIterator.hasNext()){
			Integer previewFormat =supportedPreviewFormatsIterator.next();
			if (previewFormat == ImageFormat.YV12) {
				param.setPreviewFormat(previewFormat);
			}
		}

		param.setPreviewSize(bestSize.width, bestSize.height);
		// Camera.Size compares by width and height, so the picture size is changed only when the
		// camera supports that exact size.
		if (param.getSupportedPictureSizes().contains(bestSize))
			param.setPictureSize(bestSize.width, bestSize.height);

		camera.setParameters(param);

		// The shutter callback does nothing and no raw callback is given, so only the JPEG
		// callback gets image data.
		camera.takePicture(new Camera.ShutterCallback() {
			public void onShutter() {

			}
		}, null, pictureCallback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches toggle the controls: if the action bar is shown everything fades out and is then
		// hidden, otherwise the action bar and both seek bar panels fade in.
		if (actionbar.getVisibility() == View.VISIBLE) {
			zoombarlayout.startAnimation(fadeout);
			exposurebarlayout.startAnimation(fadeout);
			actionbar.startAnimation(fadeout);

			fadeout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding also closes the effect bar, but the fade-in branch does not reopen
					// it.
					actionbar.setVisibility(View.GONE);
					effectbar.setVisibility(View.GONE);
					zoombarlayout.setVisibility(View.GONE);
					exposurebarlayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

		} else {
			actionbar.startAnimation(fadein);
			zoombarlayout.startAnimation(fadein);
			exposurebarlayout.startAnimation(fadein);

			fadein.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					actionbar.setVisibility(View.VISIBLE);
					zoombarlayout.setVisibility(View.VISIBLE);
					exposurebarlayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

		}
		// The event still reaches the gesture detector after the toggle, so double taps and flings
		// work whether the controls are visible or not.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {

			// Opens the front camera when one exists and falls back to the back camera with a
			// toast.
			if (hasFrontCamera()) {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

			} else {
				Toast.makeText(getApplicationContext(),
						"No Front Camera Found...Opening Back Camera",
						Toast.LENGTH_LONG).show();
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			}

			// If opening fails the camera field stays null and no preview starts; later handlers
			// then return early on their null checks.
			camp = camera.getParameters();
		} catch (RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Error in rendering camera", Toast.LENGTH_SHORT).show();
			return;
		}
		startPreview(NONE, 0, 0);

	}

	/**
	 * Scans every camera and stops at the first front-facing one, filling the shared cameraInfo
	 * field as it goes.
	 */
	private boolean hasFrontCamera() {

		boolean found = false;
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Applies the current zoom and exposure, then either resizes the preview when s contains
	 * "ratio" or applies the colour effect named by s, and restarts the preview. w and h are used
	 * only on the resize path.
	 */
	private void startPreview(String s, int w, int h) {
		if (camera == null)
			return;

		Camera.Parameters cameraparameters = camera.getParameters();
		cameraparameters.setZoom(zoom);
		cameraparameters.setExposureCompensation(exposure);

		if (s.contains("ratio")) {
			try {
				// Without a surface there is nothing to attach, so the resize is skipped.
				if (holder.getSurface() == null)
					return;

				try {
					camera.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}

				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(rotation);

				// Sets the preview size to the width and height chosen from the popup menu.
				cameraparameters.setPreviewSize(w, h);

				camera.setParameters(cameraparameters);
				camera.startPreview();
			} catch (IOException e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Error in rendering camera", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// A name not listed below leaves the colour effect unchanged, though zoom and exposure
			// are still applied.
			switch (s) {
				case NONE:
					cameraparameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
					break;
				case AQUA:
					cameraparameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
					break;
				case NEGATIVE:
					cameraparameters
							.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
					break;
				case SEPIA:
					cameraparameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
					break;
				case BLACKBOARD:
					cameraparameters
							.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
					break;
				case MONO:
					cameraparameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
					break;
				case SOLARIZE:
					cameraparameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
					break;
				case POSTERIZE:
					cameraparameters
							.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
					break;
				case WHITEBOARD:
					cameraparameters
							.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
					break;
			}
			try {
				// Orientation and parameters are set before the surface is attached and the
				// preview starts, so the first frames already use them.
				camera.setDisplayOrientation(rotation);
				camera.setParameters(cameraparameters);
				camera.setPreviewDisplay(holder);
				camera.startPreview();

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Error in rendering camera", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Reads the zoom back from the parameters object so the field matches what was sent; the
		// early returns above skip this.
		zoom = cameraparameters.getZoom();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		// Any change to the surface restarts the preview with no colour effect.
		refreshCamera();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Releasing and clearing the camera here lets every other handler see null and skip
			// camera calls once the surface is gone.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	private void refreshCamera() {

		// Stops the preview, ignoring failures, then restarts it through startPreview with no
		// colour effect.
		if (holder.getSurface() == null)
			return;

		try {
			camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();

		}

		startPreview(NONE, 0, 0);
	}

	@Override
	public void onClick(View view) {
		// Toolbar buttons open the gallery, take a picture, pick a preview size, show the effect
		// bar or offer the upgrade; effect buttons restart the preview with one colour effect
		// each.
		switch (view.getId()) {

			/*
			 * ACTIONBAR BUTTONS FUNCTIONS
			 *
			 */

			case R.id.action_one:
				effectbar.setVisibility(View.GONE);
				startActivity(new Intent(CamerDefault.this, PictureGallery.class));
				break;

			case R.id.action_two:
				effectbar.setVisibility(View.GONE);
				try {
					takepicture();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.action_three:
				effectbar.setVisibility(View.GONE);
				// The popup menu lists preview sizes; a choice resizes the preview through
				// startPreview.
				PopupMenu popupMenu = new PopupMenu(CamerDefault.this, action_three);
				popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int w = 0;
						int h = 0;
						switch (item.getItemId()) {
							case R.id.one:
							case R.id.two:
							case R.id.three:
							case R.id.four:
							case R.id.five:
							case R.id.six:
							case R.id.seven:
							case R.id.eight:
							case R.id.nine:
								// Each size item's title is read as "width x height", so a title
								// of "1280 x 720" gives w = 1280 and h = 720.
								String size[] = item.getTitle().toString().split(" x ");
								w = Integer.parseInt(size[0]);
								h = Integer.parseInt(size[1]);
								break;
						}
						// Items outside the size list keep w at zero, so they leave the preview as
						// it is.
						if (w > 0)
							startPreview("aspectratio", w, h);

						return true;
					}
				});
				popupMenu.show();
				break;
			case R.id.action_four:
				effectbar.setVisibility(View.VISIBLE);
				break;
			case R.id.action_five:
				effectbar.setVisibility(View.GONE);
				promptForUpgrade();

				break;

			/*
			 * EFFECTBAR IMAGEBUTTONS BUTTONS FUNCTIONS
			 *
			 */
			case R.id.effect_one:
				startPreview(NONE, 0, 0);
				break;
			case R.id.effect_two:
				startPreview(NEGATIVE, 0, 0);
				break;
			case R.id.effect_three:
				startPreview(MONO, 0, 0);
				break;
			case R.id.effect_four:
				startPreview(AQUA, 0, 0);
				break;
			case R.id.effect_five:
				startPreview(BLACKBOARD, 0, 0);
				break;
			case R.id.effect_six:
				startPreview(POSTERIZE, 0, 0);
				break;
			case R.id.effect_seven:
				startPreview(SEPIA, 0, 0);
				break;
			case R.id.effect_eight:
				startPreview(SOLARIZE, 0, 0);
				break;
			case R.id.effect_nine:
				startPreview(WHITEBOARD, 0, 0);
				break;


		}

	}

	/*
	 * Asking for Ads Free version
	 */
	private void promptForUpgrade() {
		AlertDialog.Builder upgradeAlert = new AlertDialog.Builder(this);
		upgradeAlert.setTitle("Ads Free?");
		upgradeAlert.setMessage("Do you want to purchase Ads Free Version?");
		upgradeAlert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Shown until mPurchaseFinishedListener dismisses it on failure, on a
						// rejected purchase or on success.
						upgradeDialog = ProgressDialog.show(CamerDefault.this,
								"Please Wait",
								"Upgrade Transaction in process", true);
						// An empty developer payload is sent with the purchase request.
						String payload = "";
						mHelper.launchPurchaseFlow(CamerDefault.this,
								SKU_ADS_FREE, RC_REQUEST,
								mPurchaseFinishedListener, payload);

					}
				}).setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		upgradeAlert.show();

	}

	/*
	 * Setting User Status
	 */
	public void setUserStatus(boolean userStatus) {
		// apply() saves the flag in the background without blocking the caller.
		SharedPreferences.Editor mEditor = sharedPreferences.edit();
		mEditor.putBoolean(IS_PREMIUM_USER, userStatus).apply();

	}

	@Override
	public void onBackPressed() {
		//Code for start app advertisement
		final boolean ispremium = sharedPreferences.getBoolean(IS_PREMIUM_USER, false);
		// Non-premium users get the ad's back-press handling and an offerwall ad is loaded.
		if (!ispremium) {
			startAppAd.onBackPressed();
			startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL);
		}
		//CODE FOR CLOSING ACTIVITY
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit() writes the "USED" marker synchronously before the confirmation dialog appears.
		editor.putString("USED", "YES");
		editor.commit();
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Closing Activity")
				.setMessage("Are you sure you want to close this activity?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirmation non-premium users get the ad back-press handling again
						// before the activity finishes.
						if (!ispremium)
							startAppAd.onBackPressed();
						finish();
					}

				})
				.setNegativeButton("No", null)
				.show();
	}
}
