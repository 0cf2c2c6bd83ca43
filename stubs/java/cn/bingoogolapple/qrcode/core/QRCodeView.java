// Stand-in for BGA QRCode's QRCodeView, a camera view (a device: plain stand-in). It shows the
// android.hardware.Camera preview, draws the scan box and, while spotting, hands preview frames
// (onPreviewFrame, NV21) to its subclass's decoder; a decoded text goes to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView preview;
    private final Paint paint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private Delegate delegate;
    private boolean spotting, decoding, showRect, barcodeStyle;
    private final Runnable spot = new Runnable() {
        @Override
        public void run() {
            spotting = true;
            requestFrame();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    /** Decodes a frame of the given size; null or "" when it holds no code. Runs off the main thread. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            camera.setDisplayOrientation(90);
            if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** Stops spotting and the preview, releases the camera and hides the scan box. */
    public void stopCamera() {
        spotting = false;
        handler.removeCallbacks(spot);
        showRect = false;
        invalidate();
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts spotting codes after the delay; spotting stops at each code found. */
    public void startSpotDelay(int delay) {
        handler.removeCallbacks(spot);
        handler.postDelayed(spot, delay);
    }

    public void showScanRect() {
        showRect = true;
        invalidate();
    }

    /** A wide, low scan box, as for bar codes. */
    public void changeToScanBarcodeStyle() {
        barcodeStyle = true;
        invalidate();
    }

    public void openFlashlight() {
        flash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        flash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void flash(String mode) {
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(mode);
                camera.setParameters(p);
            } catch (RuntimeException e) {
                // a camera without a flash
            }
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void requestFrame() {
        if (spotting && !decoding && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** A preview frame (NV21 at the camera's preview size); decoded while spotting. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || decoding || data == null) {
            return;
        }
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processData(data, size.width, size.height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (!spotting) {
                            return;
                        }
                        if (result != null && !result.isEmpty()) {
                            spotting = false;
                            if (delegate != null) {
                                delegate.onScanQRCodeSuccess(result);
                            }
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showRect) {
            float w = getWidth() * 0.7f, h = barcodeStyle ? w / 2 : w;
            float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            canvas.drawRect(left, top, left + w, top + h, paint);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                stopCamera();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
