/*
 * Downloads the image at url on AsyncTask's background thread, decodes it and sets it on imageView
 * on the main thread. Any IOException, or a stream BitmapFactory cannot decode, yields null and
 * the view keeps its current image.
 */
package com.minebex.tjb.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片: loads the picture at url into the view
 */
public class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final String url;

    public DownloadTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // try-with-resources closes the stream after decoding, also on failure.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
