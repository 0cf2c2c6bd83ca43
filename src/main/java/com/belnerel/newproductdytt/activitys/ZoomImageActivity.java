/*
 * Shows an image full screen from an ImageDiscern received as the Serializable extra discern.
 * Horizontal swipes step through its list. zoomImageType picks the source: an inline Base64
 * payload is decoded to a bitmap, a path with no scheme gets the ImgPath value from SPUtils as a
 * prefix, and anything else goes to Picasso unchanged. onTouch moves the isDiscern flag, which
 * marks the entry to show, to the previous or next entry with wrap-around. It then calls
 * zoomImageType again.
 */
package com.belnerel.newproductdytt.activitys;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.gson.ImageDiscern;
import com.belnerel.newproductdytt.httputils.BitmapUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.ZoomImageView;
import com.squareup.picasso.Picasso;

public class ZoomImageActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    private ImageView btnBack;
    private TextView textHeadTitle;
    private ZoomImageView zoomImage;
    private ImageDiscern discern;
    private Button btnSave;
    private static final String TAG = "ZoomImageActivity";
    /**
     * Touch position at ACTION_DOWN and at the latest ACTION_MOVE. Only their x values are
     * compared on ACTION_UP.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        btnBack = (ImageView)findViewById(R.id.btnBack);
        textHeadTitle = (TextView)findViewById(R.id.textHeadTitle);
        zoomImage = (ZoomImageView)findViewById(R.id.zoomImage);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        textHeadTitle.setText("图片预览");
        btnSave.setText("删除");
        btnSave.setVisibility(View.GONE);
        discern = (ImageDiscern)getIntent().getSerializableExtra("discern");
        zoomImageType(discern);
        zoomImage.setOnTouchListener(this);
    }

    private void zoomImageType(final ImageDiscern discern) {
        String imgPath = (String)SPUtils.get(ZoomImageActivity.this, "ImgPath", "");
        // With a non-empty list, every entry flagged isDiscern is drawn into the same view, each
        // over the one before. With an empty list, the single getUrl value is used instead.
        if (discern.getList().size()>0){
            for (int i = 0;i<discern.getList().size();i++){
                if (discern.getList().get(i).isDiscern()){
                    String url = discern.getList().get(i).getImageUrl();
                    if (url.indexOf("http://")==-1){
                        if (isBase64(url.substring(url.indexOf(",") + 1))){
                            Bitmap bitmap = BitmapUtils.stringtoBitmap(url.substring(url.indexOf(",") + 1));
                            zoomImage.setImageBitmap(bitmap);
                        }else {
                            // A url with no scheme, such as img/a.jpg, is loaded as ImgPath
                            // followed by img/a.jpg.
                            Picasso.with(ZoomImageActivity.this).load(Uri.parse(url).getScheme() == null ? imgPath + url : url).fit().centerInside().placeholder(R.drawable.image).noFade().into(zoomImage);
                        }

                    }else {
                        Picasso.with(this).load(url).fit().centerInside().placeholder(R.drawable.image).noFade().into(zoomImage);
                    }
                }

            }
        }else {
            // Uses the same source rules as the list branch, applied to getUrl.
            if (discern.getUrl().indexOf("http://")==-1){
                if (isBase64(discern.getUrl().substring(discern.getUrl().indexOf(",") + 1))){
                    Bitmap bitmap = BitmapUtils.stringtoBitmap(discern.getUrl().substring(discern.getUrl().indexOf(",") + 1));
                    zoomImage.setImageBitmap(bitmap);
                }else {
                    Picasso.with(this).load(Uri.parse(discern.getUrl()).getScheme() == null ? imgPath + discern.getUrl() : discern.getUrl()).fit().centerInside().placeholder(R.drawable.image).noFade().into(zoomImage);
                }
            }else {
                Picasso.with(this).load(discern.getUrl()).fit().centerInside().placeholder(R.drawable.image).noFade().into(zoomImage);
            }
        }
        zoomImage.setScaleType(ImageView.ScaleType.CENTER);
        // The later call wins, leaving FIT_CENTER.
        zoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 判断是否是Base64
     */
    private static boolean isBase64(String str) {
        // Checks format only. Null or blank input is rejected, the length must be a multiple of 4,
        // and every character must be in the Base64 alphabet or '='. Where the padding sits is not
        // checked. For example, abcd passes, abc fails on length and ab-d fails on the '-'.
        if (str == null || str.trim().length() == 0) {
            return false;
        }

        if (str.length() % 4 != 0) {
            return false;
        }

        for (char cc : str.toCharArray()) {
            if ((cc >= 'a' && cc <= 'z') || (cc >= 'A' && cc <= 'Z') || (cc >= '0' && cc <= '9') || cc == '+' || cc == '/' || cc == '=') {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.btnSave:
                LinUtils.showToast(ZoomImageActivity.this,"删除");
                break;
        }
    }

    /**
     * Returning true consumes every event, so the view's own onTouchEvent is not called for these
     * touches. A swipe counts only when the horizontal distance exceeds 25 pixels. Vertical
     * movement is recorded but never compared.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean flag = false;
                // A positive delta (finger moved right) selects the previous entry, wrapping from
                // index 0 to the last. A negative delta selects the next entry, wrapping from the
                // last to 0. A list of one entry is left unchanged.
                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 25)) {
                    //向右滑动
                    if (discern.getList().size()>1){
                        for (int i=0;i<discern.getList().size();i++){
                            // flag stops further moves after the first one. Without it, the entry
                            // just flagged at i+1 would be found on the next pass and moved again.
                            // For example, with three entries and index 0 flagged, a left swipe
                            // flags 1 and stops. It does not cascade through 2 and back to 0.
                            if (!flag){
                                if (discern.getList().get(i).isDiscern()){
                                    discern.getList().get(i).setDiscern(false);
                                    if (i-1<0){
                                        discern.getList().get(discern.getList().size()-1).setDiscern(true);
                                    }else {
                                        discern.getList().get(i-1).setDiscern(true);
                                    }
                                    flag =true;
                                }
                            }
                        }
                        // Redraws using the moved flag.
                        zoomImageType(discern);
                    }
                }else if(mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 25)){
                    //向左滑动
                    if (discern.getList().size()>1){
                        for (int i=0;i<discern.getList().size();i++){
                            if (!flag){
                                if (discern.getList().get(i).isDiscern()){
                                    discern.getList().get(i).setDiscern(false);
                                    if (i+1>discern.getList().size()-1){
                                        discern.getList().get(0).setDiscern(true);
                                    }else {
                                        discern.getList().get(i+1).setDiscern(true);
                                    }
                                    flag =true;
                                }
                            }
                        }
                        zoomImageType(discern);
                    }

                }
                break;
        }
        return true;
    }

}
