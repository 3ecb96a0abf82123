/*
 * Drives the camera LED through the legacy Camera API. checkAvailability opens the camera briefly
 * to read its flash modes and releases it on every path after the open succeeds. turnOn opens the
 * camera and keeps it, binds it to the owned preview surface and starts preview in torch mode;
 * turnOff sets flash off, stops preview and releases it. The camera field is the shared state,
 * non-null only between turnOn and turnOff. attachPreview moves the one preview view into a frame,
 * and the constructor uses it too.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * The camera LED, with the camera preview (which many devices need for the torch) in the given
 * frame.
 */
public class CameraFlash {
	private final SurfaceView preview;
	private Camera camera;

	public CameraFlash(Activity activity, FrameLayout frame) {
		preview = new SurfaceView(activity);
		attachPreview(frame);
	}

	/**
	 * 0 no flash, 1 a flash with torch mode, 2 a flash without torch, 3 the camera can't be had now.
	 */
	public int checkAvailability() {
		if (Camera.getNumberOfCameras() == 0) {
			return 0;
		}
		Camera check;
		try {
			check = Camera.open();
		} catch (RuntimeException e) {
			// Camera.open throws when the camera is held elsewhere, which is reported as 3 rather
			// than as no flash.
			return 3;
		}
		// Camera.open returns null when the device has no back-facing camera.
		if (check == null) {
			return 0;
		}
		try {
			List<String> modes = check.getParameters().getSupportedFlashModes();
			if (modes == null) {
				return 0;
			} else if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				return 1;
			} else if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
				return 2;
			}
			return 0;
		} finally {
			// Releasing in finally frees the probe camera on every return, including when no modes
			// are listed, so turnOn can open it later.
			check.release();
		}
	}

	public void turnOn() {
		try {
			// An already open camera is reused, so calling turnOn again only reapplies torch mode
			// and preview.
			if (camera == null) {
				camera = Camera.open();
				camera.setPreviewDisplay(preview.getHolder());
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (IOException e) {
			turnOff();
		}
	}

	public void turnOff() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void attachPreview(FrameLayout frame) {
		// A view can have only one parent, so the preview is detached before addView, which would
		// otherwise throw.
		ViewGroup parent = (ViewGroup) preview.getParent();
		if (parent != null) {
			parent.removeView(preview);
		}
		frame.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
