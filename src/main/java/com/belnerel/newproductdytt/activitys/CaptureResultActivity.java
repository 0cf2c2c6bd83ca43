/*
 * Displays a capture result passed in the launching Intent. An optional image file path under
 * "result_trimed_image" is decoded and shown in imageView1, and the "result_vcf" string is shown
 * in textView1.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;

public class CaptureResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_result);
        Intent i = getIntent();
        String trimedImagePath = i.getStringExtra("result_trimed_image");
        // When the path extra is missing or empty, decoding is skipped and the ImageView keeps
        // whatever the layout gave it.
        if (!TextUtils.isEmpty(trimedImagePath)) {
            ImageView image = (ImageView) findViewById(R.id.imageView1);
            // BitmapFactory.decodeFile returns null if the file cannot be read or decoded, and in
            // that case setImageBitmap leaves the view without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(trimedImagePath);
            image.setImageBitmap(bitmap);
        }
        String result = i.getStringExtra("result_vcf");
        TextView resultView = (TextView) findViewById(R.id.textView1);
        resultView.setText(result);
    }

}
