package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.FileStorage;

import java.io.File;

/**
 * 照片预览: shows the photo of extra "imageUri"; "确定" writes it as a JPEG (quality 50) ready for
 * upload and returns its path as "url".
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("照片预览");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnChange).setOnClickListener(this);
        try {
            // A failure to open or read the picked image, including a missing "imageUri", shows
            // the toast and leaves bitmap null. decodeStream returns null for data it cannot
            // decode, which also leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imageUri"))));
            ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(bitmap);
        } catch (Exception e) {
            LinUtils.showToast(this, "图片读取失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Back, or 确定 with no picture, closes without setting a result, so the caller sees
        // RESULT_CANCELED.
        if (v.getId() == R.id.btnChange && bitmap != null) {
            try {
                File file = new FileStorage().saveJpeg(bitmap, 50);
                Intent intent = new Intent();
                intent.putExtra("url", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                LinUtils.showToast(this, "图片保存失败");
                // After a failed save the screen stays open, so the user can try again or go back.
                return;
            }
        }
        finish();
    }
}
