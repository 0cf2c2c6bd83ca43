package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestUpdateUserInfo;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function： 修改头像: extra "image" (PNG bytes) is the current avatar; a photo from the camera or
 * the album is uploaded as the web screens upload, set through RequestUpdateUserInfo, and returned
 * as "UserImgUrl".
 */
public class ChangeUserIconActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell onActivityResult whether the image came from the album or the camera.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAPTURE = 2;
    private ImageView iv_Icon;
    /**
     * Kept as a field because the camera result carries no URI; the photo is read back from this
     * one.
     */
    private Uri imageUri;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_icon);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("修改头像");
        iv_Icon = (ImageView) findViewById(R.id.iv_Icon);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btnChange).setOnClickListener(this);
        byte[] image = getIntent().getByteArrayExtra("image");
        if (image != null) {
            iv_Icon.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_album:
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumIntent, REQUEST_PICK_IMAGE);
                break;
            case R.id.btn_camera:
                File file = new FileStorage().createIconFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // These grants let the camera app write the photo into the provider URI.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, REQUEST_CAPTURE);
                break;
            case R.id.btnChange:
                // bitmap stays null until a picked or captured image has been decoded.
                if (bitmap == null) {
                    LinUtils.showToast(this, "请先拍照或从相册选择头像");
                } else {
                    upload();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture keeps the image chosen before.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The album returns its URI in data; the camera wrote to imageUri, chosen before it
        // started.
        Uri uri = requestCode == REQUEST_PICK_IMAGE ? data.getData() : imageUri;
        try {
            // decodeStream returns null for data it cannot decode, which clears bitmap, so
            // btnChange asks for a photo again.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            iv_Icon.setImageBitmap(bitmap);
        } catch (Exception e) {
            LinUtils.showToast(this, "图片读取失败");
        }
    }

    /**
     * 上传头像, then RequestUpdateUserInfo with its address
     */
    private void upload() {
        final File file;
        try {
            file = new FileStorage().saveJpeg(bitmap, 80);
        } catch (Exception e) {
            LinUtils.showToast(this, "图片保存失败");
            return;
        }
        // One timestamp feeds both TimeStamp and Sign, so the two sent values always belong
        // together.
        String TimeTamp = LinUtils.getTimeTamp();
        LinUtils.showLoading(this);
        OkGo.<String>post(getResources().getString(R.string.KUrl))
                .params("file", file)
                .params("ServiceName", "RequestUploadFile", new boolean[0])
                .params("TimeStamp", TimeTamp, new boolean[0])
                .params("Sign", LinUtils.getMD5(TimeTamp + "APP_PASSWORD_PLACEHOLDER"), new boolean[0])
                .params("ClientCode", (String) SPUtils.get(this, "ClientCode", ""), new boolean[0])
                .params("RequestUrl", (String) SPUtils.get(this, "RequestUrl", ""), new boolean[0])
                .params("ServerIpPort", (String) SPUtils.get(this, "ServerIpPort", ""), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The temporary JPEG is deleted as soon as the server answers, whether or
                        // not a Url comes back.
                        file.delete();
                        String url = null;
                        try {
                            // A missing Rtn_Data or Url throws JSONException and leaves url null.
                            url = new JSONObject(body).getJSONObject("Rtn_Data").getString("Url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (url == null) {
                            // Loading stays visible across both requests; it is hidden here only
                            // because no second request follows.
                            LinUtils.hideLoading();
                            LinUtils.showToast(ChangeUserIconActivity.this, "头像上传失败");
                        } else {
                            changeIcon(url);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LinUtils.hideLoading();
                        LinUtils.showToast(ChangeUserIconActivity.this, "头像上传失败");
                    }
                });
    }

    private void changeIcon(final String url) {
        RequestUpdateUserInfo bean = new RequestUpdateUserInfo();
        bean.setLoginPhone((String) SPUtils.get(this, "loginPhone", ""));
        bean.setUserImg(url);
        // The stored push setting is a string; parseInt throws NumberFormatException if it is not
        // numeric.
        bean.setIsEnablePushMes(Integer.parseInt((String) SPUtils.get(this, "IsEnablePushMes", "0")));
        HttpCallBack call = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                LinUtils.hideLoading();
                ResponseLogin response = MyApplication.getGsonInstan().fromJson(json, ResponseLogin.class);
                // Rtn_Code "0" means the update succeeded; any other code shows the server's
                // message.
                if ("0".equals(response.getRtn_Code())) {
                    LinUtils.showToast(ChangeUserIconActivity.this, "修改成功");
                    // Saved to prefs as well as returned, so screens that read "UserImgUrl" show
                    // the new avatar.
                    SPUtils.put(ChangeUserIconActivity.this, "UserImgUrl", url);
                    Intent intent = new Intent();
                    intent.putExtra("UserImgUrl", url);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    LinUtils.showToast(ChangeUserIconActivity.this, response.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the screen stays open, so the user can retry.
                LinUtils.hideLoading();
            }
        };
        try {
            HttpUtils.getInstance().HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(bean, RequestUpdateUserInfo.class)), "RequestUpdateUserInfo", call);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance() runs first so the static queue exists; cancelAll(this) then drops requests
        // queued with this activity before the callbacks can touch a finished screen.
        HttpUtils.getInstance();
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}
