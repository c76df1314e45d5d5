package com.jalnerix.mirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/*
 * The start, not a test: does the host's part (a phone with a front camera, the app started as the
 * launcher starts it, its surface created), saves the screen to target/screen.png, prints one line.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The host's surface view: Robolectric's holder has no surface, a device's has one. */
	@Implements(SurfaceView.class)
	public static class HostSurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Surface surface = new Surface();

			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Cameras numbered as on a phone (0 back, 1 front), the launcher's start, the surface created. */
	static CamerDefault launch(boolean frontCamera) {
		ShadowCamera.clearCameraInfo();
		for (int facing = Camera.CameraInfo.CAMERA_FACING_BACK; facing <= (frontCamera ? 1 : 0); facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalnerix.mirror");
		CamerDefault activity = (CamerDefault) Robolectric.buildActivity(CamerDefault.class, launch).setup().get();
		SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.camerasurface)).getHolder();
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
			callback.surfaceCreated(holder);
		return activity;
	}

	@Test
	public void start() throws Exception {
		CamerDefault activity = launch(true);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int camera = ShadowCamera.getLastOpenedCameraId();
		System.out.println("CamerDefault started on camera " + camera + " ("
				+ (camera == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
				+ "), screen saved to " + png.getAbsolutePath());
	}
}
