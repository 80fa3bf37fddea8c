/*
 * Shared app state and helpers: the signed-in user, the channel, version and platform fields sent
 * with requests, preference names and in-memory answer counters, plus a progress dialog factory, a
 * toast usable from any thread, QR code and poster bitmap builders, and an MD5 parameter
 * signature.
 */
package com.minebex.tjb.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minebex.tjb.bean.User;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Util {
    /**
     * 登录用户, set by MainActivity
     */
    public static User user;
    /**
     * Sent with every request by FormActivity and MainActivity.login.
     */
    public static String channelID = "tjb";
    public static String ver = "1.0";
    public static String device = "android";
    /**
     * 刷题 totals zcount, ttcount, fcount
     */
    public static final String PREFERENCE_NAME = "tiku";
    /**
     * 每日挑战 wcount, count, date
     */
    public static final String Q_PREFERENCE_NAME = "qiangda";
    /**
     * 今日挑战: right answers, tries left, and the day they belong to
     */
    public static int wcount, count;
    public static String date;
    /**
     * 刷题总数, 正确, 错误
     */
    public static int zcount, ttcount, fcount;

    /**
     * Outside touches do not close it, though the back key still can; FormActivity shows and
     * dismisses it around each request.
     */
    public static ProgressDialog initProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Toast from any thread: it is shown on the main thread
     */
    public static void toast(final Context context, final String text) {
        // Posting to the main looper lets worker threads such as FormActivity's request thread
        // call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 生成二维码, with the logo in its middle when one is given
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // Row-major pixel buffer: with width 200, module (x=3, y=2) lands at 2*200+3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // Centres the logo: a 40-pixel logo on a 200-pixel code starts at 80.
                new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 分享海报: the QR code drawn on the background, centred in its lower part
     */
    public static Bitmap createImage(Bitmap qr, Bitmap background) {
        // A mutable copy is needed because Canvas cannot draw on an immutable bitmap, and
        // background stays untouched.
        Bitmap poster = background.copy(Bitmap.Config.ARGB_8888, true);
        // The code's bottom edge sits at 90% of the height: a background 1000 tall and a qr 300
        // tall put its top at 600.
        new Canvas(poster).drawBitmap(qr, (poster.getWidth() - qr.getWidth()) / 2f,
                poster.getHeight() * 0.9f - qr.getHeight(), null);
        return poster;
    }

    /**
     * 签名: MD5 (hex) of the parameters but sign, sorted by name, as name=value&amp;…
     */
    public static String getSignature(Map<String, String> params) throws IOException {
        StringBuilder text = new StringBuilder();
        // TreeMap orders by key and sign is skipped, keeping the trailing &: {b=2, a=1, sign=x}
        // gives a=1&b=2&.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x pads with leading zeros to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
