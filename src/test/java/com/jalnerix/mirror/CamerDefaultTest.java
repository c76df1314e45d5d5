/*
 * Drives the camera activity as a user would on a phone set up by Start.launch: it clicks buttons,
 * moves seek bars, sends touches and answers dialogs. It then checks the camera's Parameters
 * through the activity's private camera field, along with the latest toast, view visibility and
 * saved preferences. Timing rests on Robolectric's clock: touch sleeps past each gesture, and
 * later runs work that falls due within the next second. Two Camera shadows supply a camera that
 * refuses to open and one that hands out copies of its settings. Purchases go through
 * BillingStore, whose buy fails unless setBuyerPays(true) ran first.
 */
package com.jalnerix.mirror;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.android.vending.billing.BillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CamerDefaultTest {

	/** A phone whose camera service refuses every open. */
	@Implements(Camera.class)
	public static class RefusingCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			// On a device, Camera.open throws RuntimeException when it cannot reach the camera
			// service. Throwing it for every id sends the activity down its no-camera path.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** A phone's camera: each getParameters is a new copy of the settings last set. */
	@Implements(Camera.class)
	public static class CopyingCamera extends ShadowCamera {
		@Implementation
		protected Camera.Parameters getParameters() {
			// Because each call returns a new object, a change to one copy reaches the camera only
			// through setParameters. A write from an outdated copy would therefore undo settings
			// made since that copy was taken.
			Camera.Parameters copy = Camera.getEmptyParameters();
			copy.copyFrom(super.getParameters());
			return copy;
		}
	}

	private static Camera.Parameters parameters(CamerDefault activity) {
		// Under the default shadow the same Parameters object comes back each time, so tests also
		// set camera limits on it directly.
		return ((Camera) ReflectionHelpers.getField(activity, "camera")).getParameters();
	}

	private static void later() {
		// idleFor moves the paused main looper's clock one second ahead and runs every task due by
		// then. This includes delayed tap handling and posted billing listeners.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A touch through the activity: down at (x1, y1), up at (x2, y2) after ms. */
	private static void touch(CamerDefault activity, float x1, float y1, float x2, float y2, long ms) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t, which makes them one gesture. The move sits at
		// the midpoint at t + ms/2 and the up at t + ms.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
		// Sleeping for ms + 50 advances Robolectric's clock past the gesture's end. In doubleTap
		// this puts the second down 60 ms after the first.
		SystemClock.sleep(ms + 50);
	}

	private static void doubleTap(CamerDefault activity) {
		touch(activity, 160, 240, 160, 240, 10);
		touch(activity, 160, 240, 160, 240, 10);
		later();
	}

	private static void fling(CamerDefault activity, float x1, float y1, float x2, float y2, String toast) {
		// Each fling below moves 120 pixels in 20 ms, a speed of 6000 pixels a second.
		touch(activity, x1, y1, x2, y2, 20);
		later();
		// Only the latest toast is readable, so each fling's message is checked before the next
		// fling replaces it.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startOpensFrontCameraPreviewingAtFullBrightness() {
		CamerDefault activity = Start.launch(true);
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		// Start.launch(true) lists camera 0 as back and camera 1 as front, so the front camera is
		// expected. A brightness of 1f is the window's maximum, and no toast is shown when a front
		// camera exists.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWithoutFrontCameraOpensBackCamera() {
		Start.launch(false);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		// With only camera 0 listed, the back camera is opened and a toast tells the user so.
		assertEquals("No Front Camera Found...Opening Back Camera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = RefusingCamera.class)
	public void startWhenNoCameraOpensSaysSoAndKeepsRunning() {
		CamerDefault activity = Start.launch(true);
		assertEquals("Error in rendering camera", ShadowToast.getTextOfLatestToast());
		// Each following step runs camera code with no camera open: surfaceChanged, a picture, an
		// effect, both bars, a double tap and a fling. Any of them throwing fails the test.
		activity.surfaceChanged(((SurfaceView) activity.findViewById(R.id.camerasurface)).getHolder(), 0, 320, 480);
		for (int button : new int[] {R.id.effect_two, R.id.action_two})
			activity.findViewById(button).performClick();
		((SeekBar) activity.findViewById(R.id.seekbar_zoom)).setProgress(50);
		((SeekBar) activity.findViewById(R.id.seekbar_exposure)).setProgress(60);
		doubleTap(activity);
		touch(activity, 160, 300, 160, 180, 20);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tapFadesBarsOutThenIn() {
		CamerDefault activity = Start.launch(true);
		int[] bars = {R.id.actionbar, R.id.zoombarlayout, R.id.exposurebarlayout};
		// action_four shows the effect bar first, so the tap can be seen hiding it too.
		activity.findViewById(R.id.action_four).performClick();
		touch(activity, 160, 240, 160, 240, 10);
		later();
		assertEquals(View.GONE, activity.findViewById(R.id.effectbar).getVisibility());
		for (int bar : bars)
			assertEquals(View.GONE, activity.findViewById(bar).getVisibility());
		// After the second tap only the three bars are checked; the effect bar's state is not
		// asserted.
		touch(activity, 160, 240, 160, 240, 10);
		later();
		for (int bar : bars)
			assertEquals(View.VISIBLE, activity.findViewById(bar).getVisibility());
	}

	@Test
	public void doubleTapZoomsByAFifthOfMaxThenBackToZero() {
		CamerDefault activity = Start.launch(true);
		// Each double tap adds max-zoom / 5 = 2. After four taps the zoom is 8, and the fifth,
		// which would reach 10, goes back to 0.
		parameters(activity).set("max-zoom", 10);
		doubleTap(activity);
		assertEquals(2, parameters(activity).getZoom());
		doubleTap(activity);
		doubleTap(activity);
		doubleTap(activity);
		assertEquals(8, parameters(activity).getZoom());
		doubleTap(activity);
		assertEquals(0, parameters(activity).getZoom());
	}

	@Test
	public void flingsMoveZoomAndExposureUpToTheirLimits() {
		CamerDefault activity = Start.launch(true);
		parameters(activity).set("max-zoom", 1);
		parameters(activity).set("max-exposure-compensation", 2);
		parameters(activity).set("min-exposure-compensation", 0);
		// An upward fling (y 300 to 180) zooms in and a downward one zooms out. A leftward fling
		// (x 220 to 100) raises exposure and a rightward one lowers it. At a limit the value stays
		// where it is and the toast says so.
		fling(activity, 160, 300, 160, 180, "Zoom: 1X");
		fling(activity, 160, 300, 160, 180, "Cannot Zoom In More than this!");
		fling(activity, 160, 180, 160, 300, "Zoom: 0X");
		fling(activity, 160, 180, 160, 300, "Cannot Zoom Out More than this!");
		fling(activity, 220, 240, 100, 240, "Exposure: 2");
		fling(activity, 220, 240, 100, 240, "Max Exposure Reached!!");
		assertEquals(2, parameters(activity).getExposureCompensation());
		fling(activity, 100, 240, 220, 240, "Exposure: 1");
		fling(activity, 100, 240, 220, 240, "Exposure: 0");
		fling(activity, 100, 240, 220, 240, "Min Exposure Reached!!");
		// Zoom is still 0 after the six exposure flings, so horizontal flings leave zoom alone.
		assertEquals(0, parameters(activity).getZoom());
	}

	@Test
	public void zoomBarSetsItsShareOfMaxZoom() {
		CamerDefault activity = Start.launch(true);
		parameters(activity).set("max-zoom", 30);
		((SeekBar) activity.findViewById(R.id.seekbar_zoom)).setProgress(50);
		// The expected 15 is 50 percent of 30, just as progress 75 gives 30 of 40 in the vertical
		// bar test.
		assertEquals(15, parameters(activity).getZoom());
	}

	@Test
	public void exposureBarStepsExposureWithinTheCameraLimits() {
		CamerDefault activity = Start.launch(true);
		parameters(activity).set("max-exposure-compensation", 2);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_exposure);
		// Each assert depends on the exposure left by the step before: 20 after 0 keeps -6, while
		// 60 after 20 moves only to -5.
		bar.setProgress(40);
		assertEquals(0, parameters(activity).getExposureCompensation());
		bar.setProgress(0);
		assertEquals(-6, parameters(activity).getExposureCompensation());
		bar.setProgress(20);
		assertEquals(-6, parameters(activity).getExposureCompensation());
		bar.setProgress(60);
		assertEquals(-5, parameters(activity).getExposureCompensation());
		// Moving one unit at a time from 61 to 69 climbs from -5 and stops at the maximum of 2 set
		// above.
		for (int progress = 61; progress < 70; progress++)
			bar.setProgress(progress);
		assertEquals(2, parameters(activity).getExposureCompensation());
		parameters(activity).set("max-exposure-compensation", 0);
		parameters(activity).set("min-exposure-compensation", 0);
		// With both limits at 0 the range holds a single value, so any progress, here 30, must
		// give 0.
		bar.setProgress(30);
		assertEquals(0, parameters(activity).getExposureCompensation());
	}

	@Test
	@Config(shadows = CopyingCamera.class)
	public void barsKeepTheChosenEffectAndPreviewSize() {
		CamerDefault activity = Start.launch(true);
		// Under CopyingCamera each control gets a fresh copy and must write the whole set back.
		// Negative, 1280x720 and a zoom are chosen first, then mono replaces negative and the
		// exposure bar runs last. The asserts catch any control that drops the effect or the
		// preview size.
		activity.findViewById(R.id.effect_two).performClick();
		activity.findViewById(R.id.action_three).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.two));
		((SeekBar) activity.findViewById(R.id.seekbar_zoom)).setProgress(50);
		activity.findViewById(R.id.effect_three).performClick();
		((SeekBar) activity.findViewById(R.id.seekbar_exposure)).setProgress(60);
		assertEquals(Camera.Parameters.EFFECT_MONO, parameters(activity).getColorEffect());
		assertEquals("1280x720", parameters(activity).get("preview-size"));
	}

	@Test
	public void verticalSeekBarTakesProgressFromTheHeightDragged() {
		CamerDefault activity = Start.launch(true);
		parameters(activity).set("max-zoom", 40);
		View bar = activity.findViewById(R.id.seekbar_zoom);
		long t = SystemClock.uptimeMillis();
		// VerticalSeekBar sets progress to max − max·y/height on each event. The up event at y =
		// height/4 gives 100 − 25 = 75 with the bar's maximum of 100, and 75 percent of max-zoom
		// 40 is 30.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, bar.getHeight() / 4f, 0));
		assertEquals(75, ((SeekBar) bar).getProgress());
		assertEquals(30, parameters(activity).getZoom());
	}

	@Test
	public void takePictureSavesJpegInExternalStorageOrSaysItFailed() throws Exception {
		CamerDefault activity = Start.launch(true);
		// This is the camera's own Parameters object under the default shadow, so the sizes set
		// here are what the activity sees when it takes the picture.
		Camera.Parameters settings = parameters(activity);
		settings.set("preview-size-values", "320x240,1280x720");
		settings.set("picture-size", "800x600");
		activity.findViewById(R.id.action_two).performClick();
		assertEquals("Picture Saved!!", ShadowToast.getTextOfLatestToast());
		// Of the two listed preview sizes, the larger one, 1280x720, is expected after the
		// picture.
		assertEquals("1280x720", settings.get("preview-size"));
		assertTrue(settings.getSupportedPictureSizes().contains(settings.getPictureSize()));
		String[] saved = Environment.getExternalStorageDirectory().list();
		// Exactly one file is expected, named only by digits followed by .jpg.
		assertEquals(1, saved.length);
		assertTrue(saved[0], saved[0].matches("\\d+\\.jpg"));
		File card = new File(activity.getFilesDir(), "card");
		assertTrue(card.createNewFile());
		// With a plain file as the external storage directory, no picture can be written under it,
		// so the error toast is expected.
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		activity.findViewById(R.id.action_two).performClick();
		assertEquals("Error in saving picture", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryButtonOpensPictureGallery() {
		CamerDefault activity = Start.launch(true);
		activity.findViewById(R.id.action_one).performClick();
		// getNextStartedActivity returns the intent the click sent without starting that activity.
		assertEquals(PictureGallery.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previewSizeMenuSetsThePreviewSize() {
		CamerDefault activity = Start.launch(true);
		activity.findViewById(R.id.action_three).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup offers nine preview sizes, and item two is expected to select 1280x720.
		assertEquals(9, menu.getMenu().size());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.two));
		assertEquals("1280x720", parameters(activity).get("preview-size"));
	}

	@Test
	public void effectButtonsSetColourEffects() {
		CamerDefault activity = Start.launch(true);
		activity.findViewById(R.id.action_four).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.effectbar).getVisibility());
		// effect_one, which gives EFFECT_NONE, comes last, so its click is seen replacing
		// whiteboard rather than matching the camera's starting effect.
		int[] buttons = {R.id.effect_two, R.id.effect_three, R.id.effect_four, R.id.effect_five,
				R.id.effect_six, R.id.effect_seven, R.id.effect_eight, R.id.effect_nine, R.id.effect_one};
		String[] effects = {Camera.Parameters.EFFECT_NEGATIVE, Camera.Parameters.EFFECT_MONO,
				Camera.Parameters.EFFECT_AQUA, Camera.Parameters.EFFECT_BLACKBOARD,
				Camera.Parameters.EFFECT_POSTERIZE, Camera.Parameters.EFFECT_SEPIA,
				Camera.Parameters.EFFECT_SOLARIZE, Camera.Parameters.EFFECT_WHITEBOARD,
				Camera.Parameters.EFFECT_NONE};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(effects[i], parameters(activity).getColorEffect());
		}
	}

	private static boolean premiumStored(CamerDefault activity) {
		// Reads the premium flag from the activity's MyPREFERENCES file, defaulting to false when
		// it was never written.
		return activity.getSharedPreferences(CamerDefault.MyPREFERENCES, Context.MODE_PRIVATE)
				.getBoolean(CamerDefault.IS_PREMIUM_USER, false);
	}

	private static void answerUpgrade(CamerDefault activity, int button) {
		activity.findViewById(R.id.action_five).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Lets the purchase listener, which IabHelper posts to the main looper, run before the
		// caller asserts.
		later();
	}

	@Test
	public void upgradeUnpaidFailsAndStoresNothing() {
		CamerDefault activity = Start.launch(true);
		// setBuyerPays was never called, so BillingStore.buy answers RESULT_USER_CANCELED and the
		// helper reports a failure.
		answerUpgrade(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(premiumStored(activity));
	}

	@Test
	public void upgradePaidThanksAndStoresPremium() {
		// This separate BillingStore writes the buyer flag into shared preferences that the
		// activity's store reads as well, so it must run before the purchase.
		new BillingStore(RuntimeEnvironment.getApplication()).setBuyerPays(true);
		CamerDefault activity = Start.launch(true);
		answerUpgrade(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Thank you for upgrade", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.mIsPremium);
		assertTrue(premiumStored(activity));
		// A second launch shows whether the stored premium status hides the banner.
		assertEquals(View.GONE, Start.launch(true).findViewById(R.id.startAppBanner).getVisibility());
	}

	@Test
	public void upgradeNoCancels() {
		CamerDefault activity = Start.launch(true);
		answerUpgrade(activity, AlertDialog.BUTTON_NEGATIVE);
		// The negative button is labelled No; pressing it closes the dialog and shows no toast.
		assertEquals("No", ((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedPremiumStatusDecidesTheBanner() {
		CamerDefault activity = Start.launch(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startAppBanner).getVisibility());
		activity.setUserStatus(true);
		// Only a fresh launch is checked, so setUserStatus(true) has to persist the status, not
		// just change the current screen.
		assertEquals(View.GONE, Start.launch(true).findViewById(R.id.startAppBanner).getVisibility());
	}

	@Test
	public void ownedAdsFreeVersionMakesPremiumAtStart() {
		CamerDefault activity = Start.launch(true);
		// Runs the posted setup and inventory callbacks; with nothing owned, the activity stays
		// non-premium.
		later();
		assertFalse(activity.mIsPremium);
		BillingStore store = new BillingStore(activity);
		// Buying straight through the store records SKU_ADS_FREE as owned in shared preferences,
		// where the next launch's inventory query finds it.
		store.setBuyerPays(true);
		store.buy(CamerDefault.SKU_ADS_FREE, "");
		activity = Start.launch(true);
		later();
		assertTrue(activity.mIsPremium);
	}

	@Test
	public void backAsksBeforeClosing() {
		CamerDefault activity = Start.launch(true);
		activity.onBackPressed();
		// The USED flag is written as soon as back is pressed, before the dialog is answered.
		assertEquals("YES", activity.getSharedPreferences(CamerDefault.MyPREFERENCES, Context.MODE_PRIVATE)
				.getString("USED", null));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Closing Activity", shadowOf(dialog).getTitle().toString());
		// Answering no leaves the activity running; a second back answered with yes finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		later();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		later();
		assertTrue(activity.isFinishing());
	}
}
