/*
 * Decodes the photo, stamps two text lines on a mutable copy, and rewrites the same path as JPEG
 * at quality 90, whatever its original format.
 */
package com.sl.carrier.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    /**
     * 在照片左下角画上经纬度和地址, 存回原文件
     */
    public static File addWatermark(String path, String latLng, String address) {
        // decodeFile gives an immutable bitmap, or null if the file cannot be decoded. The copy is
        // mutable, which Canvas requires.
        Bitmap bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text size scales with width: 3000 px wide gives 100 and a 130 line height, putting the
        // baselines 260 and 130 px above the bottom. Images narrower than 480 px stay at 16.
        paint.setTextSize(Math.max(16, bitmap.getWidth() / 30f));
        float lineHeight = paint.getTextSize() * 1.3f;
        canvas.drawText(latLng, 10, bitmap.getHeight() - lineHeight * 2, paint);
        canvas.drawText(address == null ? "" : address, 10, bitmap.getHeight() - lineHeight, paint);
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.logInfo(e.toString());
        }
        bitmap.recycle();
        return file;
    }
}
