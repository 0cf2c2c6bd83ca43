package com.belnerel.newproductdytt.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.FileStorage;

import java.io.File;

/**
 * 电子签名: a signature drawn by finger, saved as an image; its path goes back as "url".
 */
public class ESignatureActivity extends BaseActivity implements View.OnClickListener {

    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("电子签名");
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.fl_sign)).addView(signView);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnChange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                // After clearing, the path is empty, so btnChange asks for a signature again.
                signView.path.reset();
                signView.invalidate();
                break;
            case R.id.btnChange:
                if (signView.path.isEmpty()) {
                    LinUtils.showToast(this, "请先签名");
                    break;
                }
                // createBitmap throws for a width or height of 0, so each size is at least 1.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(signView.getWidth(), 1), Math.max(signView.getHeight(), 1), Bitmap.Config.ARGB_8888);
                // draw() also paints the white background, so areas not signed are white in the
                // JPEG.
                signView.draw(new Canvas(bitmap));
                File file;
                try {
                    file = new FileStorage().saveJpeg(bitmap, 90);
                } catch (Exception e) {
                    LinUtils.showToast(this, "签名保存失败");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("url", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The drawing area: each finger stroke is added to one path, black on white.
     */
    static class SignView extends View {
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Width in pixels.
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath, so separate strokes are not joined. Every other
            // action, including UP and CANCEL, extends the line.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the MOVE events.
            return true;
        }
    }
}
