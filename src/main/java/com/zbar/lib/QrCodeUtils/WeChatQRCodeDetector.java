package com.zbar.lib.QrCodeUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code detector for the scanner, decoding with ZXing. init must run once (the application does it)
 * before detectAndDecode.
 */
public class WeChatQRCodeDetector {

    private static QRCodeMultiReader reader;
    private static Map<DecodeHintType, Object> hints;

    public static void init(Context context) {
        Map<DecodeHintType, Object> map = new EnumMap<>(DecodeHintType.class);
        map.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        map.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        map.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints = map;
        reader = new QRCodeMultiReader();
    }

    /**
     * Finds every QR code in the bitmap and returns their texts; empty when there is none.
     */
    public static List<String> detectAndDecode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<String> texts = new ArrayList<>();
        try {
            for (Result result : reader.decodeMultiple(binaryBitmap, hints)) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            // no QR code in this frame
        }
        return texts;
    }
}
