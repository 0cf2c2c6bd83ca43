// Stand-in for BGA QRCode's ZXingView: the camera view of QRCodeView whose frames zxing decodes,
// as they come and, failing that, turned a quarter (a portrait camera's frames lie on their side).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.PlanarYUVLuminanceSource;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        String result = QRCodeDecoder.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result == null) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = QRCodeDecoder.decode(new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
        }
        return result;
    }
}
