/*
 * Hands local image files straight to WeChat's share screen with an ACTION_SEND_MULTIPLE intent,
 * turning each path into a content URI from this app's FileProvider, whose authority is the
 * package name plus .fileprovider.
 */
package com.minebex.tjb.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WechatShareUtil {
    /**
     * 分享图片到微信 without its SDK: WeChat's own share screen gets the pictures, each through
     * this app's FileProvider (xml/file_paths).
     */
    public static void sharePicToWechatNoSDK(Context context, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Read permission lets WeChat open the URIs, and NEW_TASK lets a non-Activity context
        // start it; without WeChat installed, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
