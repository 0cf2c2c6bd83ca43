/*
 * Gets a business-card image from the camera, the gallery or an external card-recognition app and
 * turns it into recognised contact data. Camera and gallery images are resolved to a file path and
 * uploaded by postAsynHttp. The response text arrives on an OkHttp worker thread and is handed to
 * mHandler, which shows it on the main thread and forwards it to RecognizeCaptureActivity together
 * with imageUrl. onActivityResult tells the sources apart by request code and sets imageUrl before
 * each upload, so the forwarded image matches the uploaded one. A successful result from the
 * external app is passed straight on to CaptureResultActivity.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.FilePathResolver;
import com.pelrofen.openapilib.OpenApi;
import com.pelrofen.openapilib.OpenApiParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OcrActivity extends BaseActivity implements View.OnClickListener {
    private Button btn1, btn2, btn3;
    private ImageView iv, iv1;
    private TextView textView;
    private static final int REQUEST_CAPTURE_IMAGE = 0; //相机
    private static final int PHOTO_REQUEST_GALLERY = 2; //相册
    private static final int PHOTO_REQUEST_CUT = 3;//剪切图片
    private static final int REQUEST_OPENAPI = 4;
    /**
     * Set on each camera click and checked in onActivityResult, where the file's existence decides
     * whether the camera branch does anything.
     */
    private File mCaptureFile = null;
    /**
     * URI text of the image most recently sent for upload; mHandler forwards it along with the
     * recognition result.
     */
    private String imageUrl = "";
    /**
     * A new client is created on every upload.
     */
    OkHttpClient mOkHttpClient;
    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        getSupportActionBar().hide();
        intiView();
    }

    private void intiView() {
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        iv = (ImageView) findViewById(R.id.iv);
        iv1 = (ImageView) findViewById(R.id.iv1);
        textView = (TextView) findViewById(R.id.tvBack);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1: //相机
                // Creates a new file, named by the current time in milliseconds, in the app's own
                // DCIM folder. The camera writes into it through a FileProvider content URI, whose
                // authority (package name plus ".provider") must match the provider the app
                // declares.
                mCaptureFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OcrActivity.this, getPackageName() + ".provider", mCaptureFile));
                try {
                    // startActivityForResult throws when no app handles the capture intent; that
                    // case shows a "no camera service" toast.
                    startActivityForResult(intentCapture, REQUEST_CAPTURE_IMAGE);
                } catch (Exception e) {
                    LinUtils.showToast(OcrActivity.this, "无相机服务");
                }
                break;
            case R.id.btn2:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.btn3: // the card-scanner app, through its OpenApi; its result shows in CaptureResultActivity
                OpenApi openApi = OpenApi.instance("YOUR_APP_KEY");
                if (openApi.isExistAppSupportOpenApi(this)) {
                    openApi.recognizeCardByCapture(this, REQUEST_OPENAPI, new OpenApiParams().setReturnCropImage(true));
                } else {
                    LinUtils.showToast(this, "未安装名片识别应用");
                }
                break;

        }
    }

    /**
     * post请求
     */
    private void postAsynHttp(String path) {
        LinUtils.showLoading(this, "正在处理中");
        mOkHttpClient = new OkHttpClient();
        File file = new File(path);
        // The image file's raw bytes form the request body, and the answer is read back as plain
        // text.
        Request request = new Request.Builder()
                .url("https://bcr2.pelrofen.net/BCRService/BCR_VCF2?user=ocr-user@example.com&pass=YOUR_PASSWORD&json=1&lang=524287")
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp worker threads, so both callbacks reach the UI another
        // way: failure through runOnUiThread, success through mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OcrActivity", "" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinUtils.hideLoading();
                        LinUtils.showToast(OcrActivity.this, String.valueOf(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Message msg = new Message();
                // The body is read into a string here, off the main thread, before the message is
                // sent.
                msg.obj = "" + response.body().string();
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on that thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LinUtils.hideLoading();
            String s = (String) msg.obj;
            textView.setText(s);
            // The raw response text is passed on unparsed as the "vCard" extra.
            Intent intent = new Intent(OcrActivity.this, RecognizeCaptureActivity.class);
            intent.putExtra("vCard", s);
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);

        }
    };


    /**
     * 将拍照或相册获取的数据显示在控件上
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery: a null intent means nothing was picked. Otherwise the bitmap is decoded for the
        // preview and the picked file is uploaded by its path.
        if (requestCode == PHOTO_REQUEST_GALLERY) {//相册
            if (intent != null) {

                Uri uri = intent.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    LinUtils.showToast(OcrActivity.this, "" + uri);

                    String path = FilePathResolver.getPath(OcrActivity.this, uri);
                    imageUrl = String.valueOf(uri);
                    postAsynHttp(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                iv.setImageBitmap(bitmap);
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {//相机
            // Camera: success is judged by the capture file existing rather than by resultCode.
            if (mCaptureFile != null && mCaptureFile.exists()) {
                Bitmap bitmap = null;
                Bitmap photo = null;
                try {
                    FilePathResolver.getPath(OcrActivity.this, Uri.fromFile(mCaptureFile));
                    imageUrl = String.valueOf(Uri.fromFile(mCaptureFile));
                    photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mCaptureFile)));

                    // The photo is re-encoded as JPEG at quality 50 and decoded back, so the iv1
                    // preview and the uploaded copy are the recompressed image, not the original
                    // file.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    //把位图的压缩信息写入到字节数组输出流中
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    //压缩位图
                    bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                    // Sizes use integer division, e.g. a 12,000,000-byte bitmap logs 11 M; each
                    // toByteArray call makes a fresh copy of the buffer.
                    Log.e("wechat", "压缩后图片的大小" + (bitmap.getByteCount() / 1024 / 1024)
                            + "M宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight()
                            + "bytes.length= " + " " + baos.toByteArray().length / 1024 + "KB" + "quality=80");


                    // insertImage stores the recompressed bitmap in the shared media store and
                    // returns its content URI as text; that URI is then resolved to a file path
                    // for the upload.
                    String insertedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
                    Uri uri = Uri.parse(insertedUrl);
                    String path = FilePathResolver.getPath(OcrActivity.this, uri);
                    postAsynHttp(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // iv shows the original photo and iv1 the recompressed one.
                iv.setImageBitmap(photo);
                iv1.setImageBitmap(bitmap);

            }

        } else if (requestCode == REQUEST_OPENAPI && resultCode == RESULT_OK) {
            // Only a successful external recognition is forwarded, with all of its result extras
            // copied across.
            startActivity(new Intent(this, CaptureResultActivity.class).putExtras(intent));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
