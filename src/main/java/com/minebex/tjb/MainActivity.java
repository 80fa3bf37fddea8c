/*
 * Main screen: two tab labels switch frame_content between TiKuFragment and QiangdaFragment, and
 * two buttons open WithdrawalActivity and UnionActivity. onCreate shows the first tab and then
 * signs in on a worker thread, posting the device id with the channel, version and platform fields
 * to /login; the result object becomes Util.user, which FormActivity reads for uid. A non-200
 * reply or a network error only shows a toast and leaves Util.user unchanged.
 */
package com.minebex.tjb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.DeviceIdUtil;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.bean.User;
import com.minebex.tjb.qxjt.QiangdaFragment;
import com.minebex.tjb.qxjt.TiKuFragment;

import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Both fragments live as long as the activity and are hidden rather than replaced, so each
     * keeps its state across tab switches.
     */
    private final Fragment tiku = new TiKuFragment();
    private final Fragment qiangda = new QiangdaFragment();
    private Fragment current;
    private HashMap<String, String> paramsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.textview_1).setOnClickListener(this);
        findViewById(R.id.textview_2).setOnClickListener(this);
        findViewById(R.id.tixian).setOnClickListener(this);
        findViewById(R.id.union).setOnClickListener(this);
        show(tiku);
        login();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_1:
                show(tiku);
                break;
            case R.id.textview_2:
                show(qiangda);
                break;
            case R.id.tixian:
                startActivity(new Intent(this, WithdrawalActivity.class));
                break;
            // Only R.id.union reaches here, being the one other view given this listener.
            default:
                startActivity(new Intent(this, UnionActivity.class));
                break;
        }
    }

    /**
     * 底部菜单: shows the tab's fragment in frame_content; the other one is hidden as it is
     */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // current is null only on the first call, from onCreate.
        if (current != null) {
            transaction.hide(current);
        }
        // A fragment is added once and afterwards only shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frame_content, fragment);
        }
        // commitNow applies the change at once, so isAdded is already true on the next switch.
        transaction.commitNow();
        current = fragment;
        ((TextView) findViewById(R.id.textview_1)).setTextColor(fragment == tiku ? getColor(R.color.bg_qtitle) : Color.GRAY);
        ((TextView) findViewById(R.id.textview_2)).setTextColor(fragment == qiangda ? getColor(R.color.bg_qtitle) : Color.GRAY);
    }

    /**
     * 登录. The full program signs in with WeChat; this plain stand-in signs in with the device
     * id, and the server's user is kept in Util.user.
     */
    private void login() {
        // The same shared request fields that FormActivity sends, without uid since no user exists
        // yet.
        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(this));
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver", Util.ver);
        paramsMap.put("device", Util.device);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject call_json = JSONObject.parseObject(OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/login", paramsMap));
                    if (call_json.getString("statuscode").equals("200")) {
                        // Assigned from the worker thread; until this returns, Util.user keeps its
                        // previous value, null on a fresh start.
                        Util.user = call_json.getObject("result", User.class);
                    } else {
                        Util.toast(MainActivity.this, call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    Util.toast(MainActivity.this, "网络异常,请稍后再试");
                }
            }
        }).start();
    }
}
