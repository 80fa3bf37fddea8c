/*
 * Loads the user's union details from a server and shows them, with a QR code for the share URL,
 * and builds a shareable image. onCreate binds the views, hides the info panel, shows a progress
 * dialog and calls getunion with the request parameters. getunion posts the request on a worker
 * thread and stores the parsed reply in call_json. On success it sends message 0 to a handler on
 * the main looper, which fills the views. The share button later reads the same call_json to build
 * the image, so it depends on that reply having arrived.
 */
package com.minebex.tjb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.DeviceIdUtil;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.Util.WechatShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnionActivity extends Activity {
    /**
     * Parsed server reply, written on the worker thread in getunion and read by the handler and
     * the share listener; its "result" object supplies every shown field and the share URL.
     */
    private JSONObject call_json;
    private Button add;
    private Button apply;
    private Button back;
    private ImageView code;
    private TextView daynum;
    private TextView dengji;
    private TextView num;
    private TextView unid;
    private TextView tmsg;
    private TextView yesnum;
    private Button share;

    private ProgressDialog progressDialog;
    /**
     * Request parameters, filled once in onCreate and sent as the POST body by getunion.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();
    private LinearLayout unioninfo;
    /**
     * Bound to the main looper so the view updates triggered from the worker thread run on the UI
     * thread; only what == 0 is handled.
     */
    private Handler hander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject result = call_json.getJSONObject("result");
                // An empty unionsid leaves the panel hidden and the add button visible, as
                // onCreate set them; any other value shows the panel and hides add.
                if(!result.getString("unionsid").equals("")){
                    unioninfo.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    unid.setText("我的联盟ID:" + result.getString("unionsid"));
                    dengji.setText("联盟等级：" + result.getString("grade"));
                    num.setText("联盟成员数量：" + result.getString("groupid"));
                    yesnum.setText("昨日活跃度：" + result.getString("dayactivity"));
                    daynum.setText("今日活跃度：" + result.getString("todayactivity"));
                    tmsg.setText(result.getString("des"));
                    // The apply button stays visible unless isLeader is exactly the string "1".
                    if (result.getString("isLeader").equals("1")) {
                        apply.setVisibility(View.GONE);
                    }
                    // Encodes shareurl at 260 by 260 pixels, the same call the share listener
                    // makes, so the shown and shared codes match.
                    Bitmap qrImage = Util.createQRImage(result.getString("shareurl"), 260, 260, null);
                    code.setImageBitmap(qrImage);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the window has
        // already been built.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_union);
        progressDialog = Util.initProgressDialog(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnionActivity.this.finish();
            }
        });
        unioninfo = findViewById(R.id.unioninfo);
        // Kept hidden until the handler confirms a non-empty union id.
        unioninfo.setVisibility(View.GONE);
        apply = findViewById(R.id.apply);
        add = findViewById(R.id.add);
        share = findViewById(R.id.share);
        unid = findViewById(R.id.unid);
        dengji = findViewById(R.id.dengji);
        num = findViewById(R.id.num);
        yesnum = findViewById(R.id.yesnum);
        daynum = findViewById(R.id.daynum);
        tmsg = findViewById(R.id.msg);
        code = findViewById(R.id.code);

        // getunion dismisses this dialog on both its success and error paths.
        progressDialog.show();
        paramsMap.put("uid", String.valueOf(Util.user.getId()));
        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(UnionActivity.this));
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver", Util.ver);
        paramsMap.put("device", Util.device);
        getunion(paramsMap);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnionActivity.this, AddUnionActivity.class);
                UnionActivity.this.startActivity(intent);
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnionActivity.this, ApplyUnionActivity.class);
                UnionActivity.this.startActivity(intent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                // Loads bg_share as a background, merges it with a freshly generated QR code
                // through Util.createImage, saves the result as a JPEG and passes that single path
                // to the share helper.
                InputStream is = res.openRawResource(R.drawable.bg_share);
                BitmapDrawable bmpDraw = new BitmapDrawable(is);
                Bitmap bmp = bmpDraw.getBitmap();
                Bitmap qrImage = Util.createQRImage(call_json.getJSONObject("result").getString("shareurl"), 260, 260, null);
                Bitmap bitmap = Util.createImage(qrImage, bmp);
                Toast.makeText(UnionActivity.this, "--" + (bitmap == null) + "--" + (qrImage == null), Toast.LENGTH_SHORT).show();
                String path = savePicture(bitmap, "tjbshare.jpg");
                // savePicture returns null when the bitmap is null or the write fails, and then
                // nothing is shared.
                if (path == null) {
                    return;
                }
                List<String> list = new ArrayList<>();
                list.add(path);
                WechatShareUtil.sharePicToWechatNoSDK(UnionActivity.this, list);
            }
        });
    }

    //保存图片到文件扫描
    public String savePicture(Bitmap bm, String name) {
        // Writes into a "zzp_sale" folder under the external storage root, so repeated shares
        // overwrite the same tjbshare.jpg file.
        if (bm == null) {
            return null;
        }
        File dirTarget = new File(Environment.getExternalStorageDirectory(), "zzp_sale");
        if (!dirTarget.exists()) {
            dirTarget.mkdirs();
        }
        File file = new File(dirTarget, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedOutputStream stream =
                    new BufferedOutputStream(new FileOutputStream(file));

            // JPEG quality 90 on the 0 to 100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            // Also registers a copy with MediaStore; a FileNotFoundException here is only logged,
            // and the method still returns the file path.
            MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the saved file so that gallery apps can see it.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        return file.getPath();
    }

    private void getunion(final HashMap<String, String> paramsMap) {
        // The request is synchronous, so it runs on a new thread to keep the network call off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/unionsinfo", paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    // statuscode is compared as a string: only "200" triggers the handler, and any
                    // other value shows the server's msg instead.
                    if (call_json.getString("statuscode").equals("200")) {
                        hander.sendEmptyMessage(0);
                    } else {
                        Util.toast(UnionActivity.this, call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Util.toast(UnionActivity.this, "网络异常,请稍后再试");
                }
            }
        }).start();
    }
}
