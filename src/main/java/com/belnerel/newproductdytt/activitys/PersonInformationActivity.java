/*
 * Shows the signed-in user's name and avatar and opens the screens that change them. onCreate
 * reads both values from SPUtils and loads the avatar with Picasso. The icon row passes the
 * current avatar as PNG bytes to ChangeUserIconActivity (request 3), and the name row opens
 * ChangeUserNameActivity (request 2). On a successful return, onActivityResult sends a "refresh"
 * broadcast and applies the new name or avatar URL to this screen.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.RoundImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * @explain 个人信息界面
 */
public class PersonInformationActivity extends BaseActivity implements View.OnClickListener{
    private ImageView btnBack;
    private TextView  textHeadTitle,tv_UserName;
    private RoundImageView iv_Icon;
    private RelativeLayout rl_Icon,rl_UserName;
    /**
     * Fixed path a.png at the external storage root; readImg is the only reader of this path.
     */
    public String filePath;
    String UserImgUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        getSupportActionBar().hide();
        initView();
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/a.png";
        String uerName=(String) SPUtils.get(PersonInformationActivity.this,"userName","");
        UserImgUrl=String.valueOf(SPUtils.get(this,"UserImgUrl",""));
        // An empty saved name keeps the layout's default text.
        if(!uerName.equals("")){
            tv_UserName.setText(uerName);
        }
        // An empty avatar URL skips loading and leaves the layout's image in place.
        if (!TextUtils.isEmpty(UserImgUrl)){
            // The same drawable is shown while loading and on failure.
            Picasso.with(this).load(UserImgUrl).placeholder(R.mipmap.txr).error(R.mipmap.txr)  //错误图片
                    .into(iv_Icon);
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        iv_Icon = (RoundImageView) findViewById(R.id.iv_Icon);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        tv_UserName = (TextView) findViewById(R.id.tv_UserName);
        rl_Icon = (RelativeLayout) findViewById(R.id.rl_Icon);
        rl_UserName = (RelativeLayout) findViewById(R.id.rl_UserName);
        textHeadTitle.setText("个人信息");
        btnBack.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        rl_Icon.setOnClickListener(this);
        rl_UserName.setOnClickListener(this);
    }

    /**
     * Returns null when the file does not exist or cannot be decoded.
     */
    private Bitmap readImg() {
        File file = new File(filePath);
        Bitmap bm = null;
        if (file.exists()) {
            bm = BitmapFactory.decodeFile(filePath);
        }
        return bm;
    }

    // 返回的Bitmap 转换为byte[]
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.rl_Icon:
                Intent intent = new Intent(this, ChangeUserIconActivity.class);
                // The drawing cache must be enabled before getDrawingCache. The bitmap is copied
                // to bytes before the cache is disabled again, since disabling it can release that
                // bitmap.
                iv_Icon.setDrawingCacheEnabled(true);
                intent.putExtra("image",Bitmap2Bytes(iv_Icon.getDrawingCache()));
                iv_Icon.setDrawingCacheEnabled(false);
                startActivityForResult(intent ,3);
                break;
            case R.id.rl_UserName:
                startActivityForResult(new Intent(this, ChangeUserNameActivity.class), 2);
                break;
        }
    }
    /**
     * Loads url into iv_Icon through a Picasso Target: the view is cleared while loading and left
     * blank if the load fails.
     */
    private void download(String url) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.e("bitmap2", url);
                    iv_Icon.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    iv_Icon.setImageBitmap(null);
                }
            };
            Picasso.with(getApplication()).load(url).into(target);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, changes nothing here.
        if (resultCode == RESULT_OK) {
            // The same intent goes out twice: through LocalBroadcastManager, which reaches only
            // this app's receivers, and as a system-wide broadcast.
            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("data", "refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            sendBroadcast(intent);
            if(requestCode == 2){
                // The extra keys uerName and UserImgUrl must match the keys the child screens put
                // in their result intents.
                Log.e("uerName",data.getStringExtra("uerName"));
                tv_UserName.setText(data.getStringExtra("uerName"));
            }else if(requestCode ==3){
                Log.e("UserImgUrl",data.getStringExtra("UserImgUrl"));
                // Both cache policies are off, so Picasso downloads the image again even when the
                // URL has not changed.
                Picasso.with(this).load(data.getStringExtra("UserImgUrl"))
                        .networkPolicy(NetworkPolicy.NO_CACHE)// 重新下载
                        .memoryPolicy(MemoryPolicy.NO_CACHE)// 不用内存缓存
                        .into(iv_Icon);
            }
        }


    }
}
