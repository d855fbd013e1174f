/*
 * Ties the camera's preview to this view's surface through the holder callbacks. Creating the
 * surface starts the preview, and a change in size or format stops and restarts it. Destroying the
 * surface does nothing, so stopping the preview and releasing the camera fall to the owner.
 * Failures are logged, not thrown, so a camera that can't preview leaves the view blank.
 */
package com.velvavan.live.Modal;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows an open camera's preview. The owner opens and releases the camera; this view starts the
 * preview once its surface exists and restarts it when the surface changes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface there is nothing to draw into, so the preview is left as it is.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // A running preview is stopped before it is pointed at the changed surface; stopping
            // when nothing runs may throw, which is ignored.
            camera.stopPreview();
        } catch (Exception e) {
            // no preview was running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // A camera the owner has released already (an older preview of a switched camera) throws here.
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("CameraPreview", "preview not started: " + e.getMessage());
        }
    }
}
