package com.belnerel.newproductdytt.zxing;

import static com.belnerel.newproductdytt.TestScreens.text;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.ShiroActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TestScanActivityTest {

    /** Shows the scanner's camera a frame (NV21 at its preview size) holding the text as a bar code or QR code. */
    public static void scan(Activity scanner, String text, BarcodeFormat format) throws Exception {
        // Without this idle the stub's spot runnable has not run, so onPreviewFrame drops the
        // frame. This assumes the activity asks for a delay of at most one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the spotting delay
        Camera camera = cameraOf(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes three quarters of the preview each way and is centred, leaving a white
        // margin; a 640x480 preview gives 480x360.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width * 3 / 4, size.height * 3 / 4);
        // NV21 is a full luma plane followed by interleaved V/U at quarter resolution, so 1.5
        // bytes a pixel; 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Chroma 128 is neutral, so the frame is plain grey scale on white luma.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is darkened, indexed row by row at the preview width.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // The frame reaches the scanner only through the one-shot callback that requestFrame set
        // while spotting.
        shadowOf(camera).invokePreviewCallback(frame);
        Field decoding = cn.bingoogolapple.qrcode.core.QRCodeView.class.getDeclaredField("decoding");
        decoding.setAccessible(true);
        // decoding turns true inside onPreviewFrame before the decoding thread starts, so this
        // wait cannot end before the decode has begun.
        waitFor(() -> !(boolean) decoding.get(scanner.findViewById(R.id.zxingview))); // the frame is decoded off the main thread
    }

    private static Camera cameraOf(Activity scanner) throws Exception {
        Field field = cn.bingoogolapple.qrcode.core.QRCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner.findViewById(R.id.zxingview));
    }

    @Test
    public void oneCodeReturnsToTheCallerAndManyCodesAreCheckedListedAndCommitted() throws Exception {
        Activity single = Robolectric.buildActivity(TestScanActivity.class,
                new Intent().putExtra("isMutiScan", false)).setup().get();
        scan(single, "YD20240001", BarcodeFormat.CODE_128);
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals("YD20240001", shadowOf(single).getResultIntent().getStringExtra("code"));

        Activity many = Robolectric.buildActivity(TestScanActivity.class,
                new Intent().putExtra("isMutiScan", true)).setup().get();
        scan(many, "YD 0001", BarcodeFormat.CODE_128);
        assertEquals("运单号不符合规则", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, many.findViewById(R.id.tv_code).getVisibility());
        scan(many, "YD0001", BarcodeFormat.CODE_128);
        scan(many, "YD0002", BarcodeFormat.QR_CODE);
        // The same text in another format counts as a duplicate, so the count stays at two.
        scan(many, "YD0002", BarcodeFormat.CODE_128);
        assertEquals("该单号已扫描", text(many, R.id.tv_already_scan));
        assertEquals("2", text(many, R.id.tv_number));
        assertEquals("YD0002", text(many, R.id.tv_code));

        View delete = many.findViewById(R.id.image_scan_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting drops the latest code and shows the one before it.
        delete.performClick();
        assertEquals("1", text(many, R.id.tv_number));
        assertEquals("YD0001", text(many, R.id.tv_code));

        many.findViewById(R.id.btnFlashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cameraOf(many).getParameters().getFlashMode());
        many.findViewById(R.id.btnFlashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cameraOf(many).getParameters().getFlashMode());

        many.findViewById(R.id.btn_commit).performClick();
        assertTrue(many.isFinishing());
        assertEquals(Arrays.asList("YD0001"), shadowOf(many).getResultIntent().getStringArrayListExtra("scanResultList"));
    }

    @Test
    public void headerScanOfTheMainScreenOpensTheAuthorisationScreenWhoseButtonsAnswer() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(TestScanActivity.class, started).setup().get();
        // A scan started from the main screen's header opens ShiroActivity instead of returning a
        // result.
        scan(scanner, "https://example.com/login?id=42", BarcodeFormat.QR_CODE);
        started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ShiroActivity.class.getName(), started.getComponent().getClassName());

        Activity shiro = Robolectric.buildActivity(ShiroActivity.class, started).setup().get();
        shiro.findViewById(R.id.btnPermit).performClick();
        assertEquals("登录", ShadowToast.getTextOfLatestToast());
        shiro.findViewById(R.id.btnCancel).performClick();
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        shiro.findViewById(R.id.btnBack).performClick();
        assertTrue(shiro.isFinishing());
    }
}
