/*
 * Keeps a local record of uploads and sends image files to the server. upload does the network
 * work on a new thread per call and always reports back through one main-looper Handler, so
 * callbacks may touch views. saveLog only appends a line to a private file.
 */
package com.sl.carrier.qiniu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sl.carrier.util.HttpUtils;
import com.sl.carrier.util.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 图片上传, 及上传记录
 */
public class LogUploader {
    private static LogUploader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    /**
     * 在本地记录一次上传: 名称、图片路径、电话
     */
    public void saveLog(Context context, String name, String imagePath, String phone) {
        // Opens in append mode and writes one line of three tab-separated values, unescaped. A
        // write failure is only logged, so callers never see it.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "upload_log.txt"), true)) {
            writer.write(name + "\t" + imagePath + "\t" + phone + "\n");
        } catch (IOException e) {
            LogUtil.logInfo(e.toString());
        }
    }

    /**
     * 后台上传文件, 以key保存, 在主线程返回图片的url
     */
    public void upload(String path, String key, UploadCallback callback) {
        new Thread(() -> {
            try {
                // URLEncoder turns a key like "a/b c.jpg" into "a%2Fb+c.jpg", and serverUrl keeps
                // the raw query, so that encoding survives.
                URL url = new URL(HttpUtils.serverUrl("http://app.example/Upload/Image?key=" + URLEncoder.encode(key, "UTF-8")));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "image/jpeg");
                // The file is streamed in 8 KB chunks rather than loaded whole. Closing the output
                // stream ends the request body before the status is read.
                try (InputStream in = new FileInputStream(path); OutputStream out = conn.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // The \A delimiter makes next() return the whole body. An empty body, bad json or
                // a missing url field throws and ends in onUploadError.
                try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    String imageUrl = new JSONObject(scanner.next()).getString("url");
                    mainHandler.post(() -> callback.onUploadSuccess(imageUrl));
                }
            } catch (Exception e) {
                mainHandler.post(() -> callback.onUploadError(e.getMessage()));
            }
        }).start();
    }
}
