package com.alritec.commonlib.utils.hoturl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * Reads a file under assets as UTF-8 text, line breaks kept (the text is also injected as
     * script). Returns "" when the file cannot be read.
     */
    public static String getString(String assetPath, Context context) {
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
