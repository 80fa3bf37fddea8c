/*
 * Drives a two-tab quiz screen: one tab fetches a question set from a server and shows it one
 * question at a time, and the other replays questions stored in a local table of missed answers.
 * Both tabs share the answer code, the item position and the answer-code map. The display methods
 * set answer and advance item, and the submit handlers compare the user's pick against answer,
 * then show a dialog whose OK button displays the next question. A wrong answer on the first tab
 * copies the question into the table, and a correct answer on the second tab deletes it. Running
 * totals live both in static Util fields and in SharedPreferences.
 */
package com.minebex.tjb.qxjt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.R;
import com.minebex.tjb.Util.DownloadTask;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.db.DatabaseHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every control exists twice: the plain-named set serves random practice, and the set whose names
 * end in 1 serves the missed-question tab.
 */
public class TiKuFragment extends Fragment {
    private View view;//视图对象
    private RadioGroup radioGroup;//单选
    private RadioGroup radioGroup1;
    private int sign; //0为随机刷题 1为错题库刷题
    private ImageView image,image1;
    private CheckBox cb1, cb2, cb3, cb4;
    private CheckBox cb11, cb21, cb31, cb41;
    private RadioButton radio1, radio2, radio3, radio4;
    private RadioButton radio11, radio21, radio31, radio41;
    private LinearLayout radiolayout, cblayout;
    private LinearLayout radiolayout1, cblayout1;
    private TextView tishi,tishi1;
    private TextView titile,titile1;
    private Button submit,submit1;
    /**
     * Parsed server reply, written on the worker thread in getTiKu and read on the main thread by
     * the handler after the message arrives.
     */
    private JSONObject call_json;
    /**
     * Question array from the last successful fetch; setView reads entry item and setSqlDate
     * rereads entry item - 1.
     */
    private JSONArray result;
    /**
     * Missed-question rows. They are queried again on entering the second tab and after each
     * correct answer there.
     */
    private Cursor cursor;
    /**
     * 答案
     */
    private int answer;
    /**
     * 带进度条对话框
     */
    private ProgressDialog progressDialog;
    /**
     * 访问服务器的参数
     */
    private HashMap<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Local table of missed questions, read through select and selectById and changed through
     * insert and delete.
     */
    private DatabaseHelper dbHelper;
    /**
     * Index of the next question to display, not the current one. Both display methods increment
     * it after showing a question, so the question on screen is item - 1, which is why setSqlDate
     * subtracts one. Both tabs share it, and it is reset to zero on every tab switch.
     */
    private int item = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_tiku, container, false);
        progressDialog = Util.initProgressDialog(view.getContext());
        radiolayout = view.findViewById(R.id.radiolayout);
        cblayout = view.findViewById(R.id.cblayout);
        tishi = view.findViewById(R.id.tishi);
        titile = view.findViewById(R.id.titile);
        image = view.findViewById(R.id.image);
        submit = view.findViewById(R.id.submit);

        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);
        image = view.findViewById(R.id.image);

        cb1 = view.findViewById(R.id.cb1);
        cb2 = view.findViewById(R.id.cb2);
        cb3 = view.findViewById(R.id.cb3);
        cb4 = view.findViewById(R.id.cb4);
        radioGroup = view.findViewById(R.id.radioGroup);

        radiolayout1  = view.findViewById(R.id.radiolayout1);
        cblayout1 = view.findViewById(R.id.cblayout1);
        tishi1 = view.findViewById(R.id.tishi1);
        titile1 = view.findViewById(R.id.titile1);
        image1 =view.findViewById(R.id.image1);
        submit1 = view.findViewById(R.id.submit1);
        radio11 = view.findViewById(R.id.radio11);
        radio21 = view.findViewById(R.id.radio21);
        radio31 = view.findViewById(R.id.radio31);
        radio41 = view.findViewById(R.id.radio41);
        image1 = view.findViewById(R.id.image1);

        cb11 = view.findViewById(R.id.cb11);
        cb21 = view.findViewById(R.id.cb21);
        cb31 = view.findViewById(R.id.cb31);
        cb41 = view.findViewById(R.id.cb41);
        radioGroup1 = view.findViewById(R.id.radioGroup1);
        // Answer codes 1 to 4 mean a single choice, with true/false using 1 and 2, and codes 7 to
        // 17 mean a multi-choice letter set. All fifteen non-empty in-order combinations of A to D
        // are keys, so the multi-choice lookup in the submit handlers always finds an entry; for
        // example, ticking the first and third box builds "AC", which maps to 8.
        hmap.put("A", 1);
        hmap.put("正确", 1);
        hmap.put("B", 2);
        hmap.put("错误", 2);
        hmap.put("C", 3);
        hmap.put("D", 4);
        hmap.put("AB", 7);
        hmap.put("AC", 8);
        hmap.put("AD", 9);
        hmap.put("BC", 10);
        hmap.put("BD", 11);
        hmap.put("CD", 12);
        hmap.put("ABC", 13);
        hmap.put("ABD", 14);
        hmap.put("ACD", 15);
        hmap.put("BCD", 16);
        hmap.put("ABCD", 17);
        //取出Sp储存的刷题个数与刷题正确与错误
        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences(Util.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Restore the counters into the static Util fields, which setView prints in its status
        // line.
        Util.zcount = sharedPreferences.getInt("zcount", 0);
        Util.ttcount = sharedPreferences.getInt("ttcount", 0);
        Util.fcount = sharedPreferences.getInt("fcount", 0);

        final TabHost tabHost = view.findViewById(R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("随机刷题").setContent(R.id.linearlayout));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("错题库").setContent(R.id.linearlayout1));
        // Registered after both tabs are added, so it runs on later switches, while the first load
        // comes from the explicit getTiKu call below.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                updateTab(tabHost);
                // Restart at the first question of whichever source the new tab uses.
                item = 0;
                if (s.equals("tab1")) {
                    sign = 0;
                    getTiKu();
                } else {
                    sign = 1;
                    // A fresh query, so rows added by wrong answers on the first tab appear here.
                    cursor = dbHelper.select();
                    setErrorTiKu();
                }
            }
        });
        updateTab(tabHost);
        getTiKu();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = view.getContext().getSharedPreferences(Util.PREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Codes up to 4 are single choice, matching the split setView uses to pick the
                // radio or checkbox panel.
                if (answer <= 4) {
                    //单选
                    int choice = 0;
                    // The chosen option number is the 1-based position of the checked button in
                    // the group, so a checked third button gives 3, which is compared directly
                    // against answer. It stays 0 when nothing is checked.
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                        if (rb.isChecked()) {
                            choice = i + 1;
                            break;
                        }
                    }
                    // Returning here leaves every counter and the table untouched.
                    if (choice == 0) {
                        Toast.makeText(view.getContext(), "请答题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (answer == choice) {
                        showInputDialog(0, "恭喜回答正确");
                        Util.ttcount += 1;
                        // Both the in-memory and the stored count go up by one; the edit is saved
                        // only by the commit at the end of the handler.
                        int ttcount = sharedPreferences.getInt("ttcount", 0);
                        editor.putInt("ttcount", ttcount + 1);
                    } else {
                        showInputDialog(0, "回答错误");
                        // Save the missed question for the second tab. This runs before the user
                        // can press OK, whose setView call would move item on, so item - 1 still
                        // names the question that was answered.
                        setSqlDate(1);
                        Util.fcount += 1;
                        int fcount = sharedPreferences.getInt("fcount", 0);
                        editor.putInt("fcount", fcount + 1);
                    }
                } else {
                    //多选
                    StringBuffer str = new StringBuffer();
                    if (cb1.isChecked()) {
                        str.append("A");
                    }
                    if (cb2.isChecked()) {
                        str.append("B");
                    }
                    if (cb3.isChecked()) {
                        str.append("C");
                    }
                    if (cb4.isChecked()) {
                        str.append("D");
                    }
                    if (str.toString().equals("")) {
                        Toast.makeText(view.getContext(), "请答题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (answer == hmap.get(str.toString())) {
                        showInputDialog(0, "恭喜回答正确");
                        int ttcount = sharedPreferences.getInt("ttcount", 0);
                        editor.putInt("ttcount", ttcount + 1);
                        Util.ttcount += 1;
                    } else {
                        showInputDialog(0, "回答错误");
                        setSqlDate(1);
                        Util.fcount += 1;
                        int fcount = sharedPreferences.getInt("fcount", 0);
                        editor.putInt("fcount", fcount + 1);
                    }

                }
                //刷题总数
                Util.zcount += 1;
                //刷题总次数
                int zcount = sharedPreferences.getInt("zcount", 0);
                editor.putInt("zcount", zcount + 1);
                // commit writes synchronously, so the three counters are stored before the handler
                // returns.
                editor.commit();
            }
        });
        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler changes no counters; it only updates the missed-question table.
                if (answer <= 4) {
                    //单选
                    int choice = 0;
                    for (int i = 0; i < radioGroup1.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) radioGroup1.getChildAt(i);
                        if (rb.isChecked()) {
                            choice = i + 1;
                            break;
                        }
                    }
                    if (choice == 0) {
                        Toast.makeText(view.getContext(), "请答题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (answer == choice) {
                        showInputDialog(1, "恭喜回答正确");
                        // Delete the row on screen, then query again and restart at zero, so the
                        // dialog's OK shows the first remaining missed question.
                        setSqlDate(0);
                        cursor = dbHelper.select();
                        item = 0;
                    } else {
                        // On a wrong answer the row stays, and item already points past it, so OK
                        // moves on to the next row.
                        showInputDialog(1, "回答错误");
                    }
                } else {
                    //多选
                    StringBuffer str = new StringBuffer();
                    if (cb11.isChecked()) {
                        str.append("A");
                    }
                    if (cb21.isChecked()) {
                        str.append("B");
                    }
                    if (cb31.isChecked()) {
                        str.append("C");
                    }
                    if (cb41.isChecked()) {
                        str.append("D");
                    }
                    if (str.toString().equals("")) {
                        Toast.makeText(view.getContext(), "请答题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (answer == hmap.get(str.toString())) {
                        showInputDialog(1, "恭喜回答正确");
                        setSqlDate(0);
                        cursor = dbHelper.select();
                        item = 0;
                    } else {
                        showInputDialog(1, "回答错误");

                    }

                }
            }
        });
        // The tab listener and both submit handlers use dbHelper, but they run only on user input
        // after the view is returned, by which time it exists.
        dbHelper = new DatabaseHelper(view.getContext());
        return view;
    }

    /**
     * Shows the missed question at cursor position item, or hides the whole panel with a toast
     * once item has run past the last row; an empty table therefore goes straight to the hidden
     * state. The count in the status line is the row count of the current cursor.
     */
    private void setErrorTiKu() {
        if (cursor.getCount() > item) {
            cursor.moveToPosition(item);
            tishi1.setText("您当前还有错题" + cursor.getCount() + "道");
            titile1.setText(cursor.getString(cursor.getColumnIndex("question")));
            tishi1.setVisibility(View.VISIBLE);
            titile1.setVisibility(View.VISIBLE);
            submit1.setVisibility(View.VISIBLE);
            answer = cursor.getInt(cursor.getColumnIndex("answer"));
            // Only a non-empty url starts an image download into image1.
            if (cursor.getString(cursor.getColumnIndex("url")) != null && !cursor.getString(cursor.getColumnIndex("url")).equals("")) {
                new DownloadTask(image1, cursor.getString(cursor.getColumnIndex("url"))).execute();
                image1.setVisibility(View.VISIBLE);
            } else {
                image1.setVisibility(View.GONE);
            }
            image.setVisibility(View.VISIBLE);
            // Multi-choice questions always fill all four boxes and clear any ticks left from the
            // previous question.
            if (answer > 4) {
                //多选
                radiolayout1.setVisibility(View.GONE);
                cblayout1.setVisibility(View.VISIBLE);
                cb11.setChecked(false);
                cb21.setChecked(false);
                cb31.setChecked(false);
                cb41.setChecked(false);
                cb11.setText(cursor.getString(cursor.getColumnIndex("item1")));
                cb21.setText(cursor.getString(cursor.getColumnIndex("item2")));
                cb31.setText(cursor.getString(cursor.getColumnIndex("item3")));
                cb41.setText(cursor.getString(cursor.getColumnIndex("item4")));
            } else {
                radiolayout1.setVisibility(View.VISIBLE);
                cblayout1.setVisibility(View.GONE);
                // clearCheck drops the previous pick, so the submit loop finds no checked button
                // until the user chooses.
                radioGroup1.clearCheck();
                radio11.setText(cursor.getString(cursor.getColumnIndex("item1")));
                radio21.setText(cursor.getString(cursor.getColumnIndex("item2")));
                // Options three and four are hidden when empty, which lets a two-option question
                // such as true/false show only two buttons.
                if (cursor.getString(cursor.getColumnIndex("item3")) != null && !cursor.getString(cursor.getColumnIndex("item3")).equals("")) {
                    radio31.setVisibility(View.VISIBLE);
                    radio31.setText(cursor.getString(cursor.getColumnIndex("item3")));
                } else {
                    radio31.setVisibility(View.GONE);
                }
                if (cursor.getString(cursor.getColumnIndex("item4")) != null && !cursor.getString(cursor.getColumnIndex("item4")).equals("")) {
                    radio41.setVisibility(View.VISIBLE);
                    radio41.setText(cursor.getString(cursor.getColumnIndex("item4")));
                } else {
                    radio41.setVisibility(View.GONE);
                }
            }
        } else {
            Toast.makeText(view.getContext(), "暂无试题,请稍后再试", Toast.LENGTH_SHORT).show();
            radiolayout1.setVisibility(View.GONE);
            cblayout1.setVisibility(View.GONE);
            submit1.setVisibility(View.GONE);
            titile1.setVisibility(View.GONE);
            tishi1.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
        }
        // Advance even on the empty branch, so item always ends one past the position just tried.
        item++;
    }

    /**
     * Bound to the main looper, so setView, which changes views, runs on the UI thread after the
     * worker sends message 0.
     */
    private Handler hander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                result = call_json.getJSONArray("result");
                setView();

            }
        }
    };
    /**
     * 正确答案所对应的数字
     */
    Map<String, Integer> hmap = new HashMap<>();

    /**
     * 调用服务器获取题库
     */
    private void getTiKu() {
        // The parameters go into the shared map before the worker starts, and that thread builds
        // the request from it.
        progressDialog.show();
        paramsMap.put("type", "0");
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver", Util.ver);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A synchronous POST on a plain thread keeps the network call off the main
                    // thread.
                    String result = OkHttpUtil.requestPostBySyn("https://api.example/query", paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    // Only error_code "0" counts as success; any other code shows the server's msg
                    // text. A missing field or a reply that cannot be parsed throws, and control
                    // ends in the catch below.
                    if (call_json.getString("error_code").equals("0")) {
                        hander.sendEmptyMessage(0);
                    } else {
                        // The toast is shown on the main thread, so this worker thread ends.
                        Util.toast(view.getContext(), call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Util.toast(view.getContext(), "网络异常,请稍后再试");
                }
            }
        }).start();
    }

    /**
     * 普通刷题逻辑
     */
    private void setView() {
        // Shows question item of the fetched array together with the running totals. Once item
        // reaches the array size, every control is hidden and a toast says there are no more
        // questions.
        if (result.size() > item) {
            tishi.setVisibility(View.VISIBLE);
            titile.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            tishi.setText("刷题" + Util.zcount + "道，正确" + Util.ttcount + "道，错误" + Util.fcount + "道");
            JSONObject jsonObject = result.getJSONObject(item);
            titile.setText(jsonObject.getString("question"));
            // answer decides the layout and is read later by the submit handler; for example, 8
            // selects the checkbox panel and then expects exactly A and C ticked.
            answer = jsonObject.getInteger("answer");
            if (jsonObject.getString("url") != null && !jsonObject.getString("url").equals("")) {
                new DownloadTask(image, jsonObject.getString("url")).execute();
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            if (answer > 4) {
                //多选
                radiolayout.setVisibility(View.GONE);
                cblayout.setVisibility(View.VISIBLE);
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb1.setText(jsonObject.getString("item1"));
                cb2.setText(jsonObject.getString("item2"));
                cb3.setText(jsonObject.getString("item3"));
                cb4.setText(jsonObject.getString("item4"));
            } else {
                //单选
                radiolayout.setVisibility(View.VISIBLE);
                cblayout.setVisibility(View.GONE);
                radioGroup.clearCheck();
                radio1.setText(jsonObject.getString("item1"));
                radio2.setText(jsonObject.getString("item2"));
                if (jsonObject.getString("item3") != null && !jsonObject.getString("item3").equals("")) {
                    radio3.setVisibility(View.VISIBLE);
                    radio3.setText(jsonObject.getString("item3"));
                } else {
                    radio3.setVisibility(View.GONE);
                }
                if (jsonObject.getString("item4") != null && !jsonObject.getString("item4").equals("")) {
                    radio4.setVisibility(View.VISIBLE);
                    radio4.setText(jsonObject.getString("item4"));
                } else {
                    radio4.setVisibility(View.GONE);
                }
            }
        } else {
            Toast.makeText(view.getContext(), "暂无试题,请稍后再试", Toast.LENGTH_SHORT).show();
            radiolayout.setVisibility(View.GONE);
            cblayout.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            titile.setVisibility(View.GONE);
            tishi.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
        // Moves to the next index whether or not a question was shown, so later calls past the end
        // keep falling into the empty branch.
        item++;

    }

    /**
     * 刷新tab页签
     *
     * @param mTabHost
     */
    private void updateTab(final TabHost mTabHost) {
        // Restyles every tab indicator: the current one gets the white shape background with
        // bg_qtitle text, and the rest get a bg_qtitle background with white text.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            TextView tv = mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (mTabHost.getCurrentTab() == i) {//选中
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_white));//选中后的背景
                tv.setTextColor(this.getResources().getColorStateList(R.color.bg_qtitle));//选中后字体颜色
            } else {//不选中
                view.setBackgroundColor(getResources().getColor(R.color.bg_qtitle));
                tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));//未选中字体颜色
            }
        }
    }

    /**
     * 操作数据库
     *
     * @param type 类型 0删除 1添加
     */
    private void setSqlDate(int type) {
        // Type 1 copies the random-tab question at item - 1 into the table unless a row with its
        // id already exists, so repeated misses of one question add only one row. Type 0 deletes
        // the error-tab row at cursor position item - 1 by its Id column. Both rely on item having
        // been advanced past the question on screen.
        if (type == 1) {
            JSONObject jsonObject = result.getJSONObject(item - 1);
            // This local cursor shadows the field, which still points at the error-tab rows.
            Cursor cursor = dbHelper.selectById(jsonObject.getInteger("id"));
            if (cursor == null || cursor.getCount() == 0) {
                dbHelper.insert(jsonObject.getInteger("id"), jsonObject.getString("question"),
                        jsonObject.getInteger("answer"), jsonObject.getString("item1"), jsonObject.getString("item2"),
                        jsonObject.getString("item3"), jsonObject.getString("item4"), jsonObject.getString("url")
                );
            }
        } else if (type == 0) {
            cursor.moveToPosition(item - 1);
            dbHelper.delete(cursor.getInt(cursor.getColumnIndex("Id")));
        }
    }

    /**
     * 回答dialog
     */
    private void showInputDialog(int type, String str) {
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.tishi_dialog, null);
        // The icon follows the message text, and only the success message contains 正确.
        if (str.contains("正确")) {
            dialogView.findViewById(R.id.tishiimage).setBackground(getResources().getDrawable(R.drawable.icon_tishi));
        } else {
            dialogView.findViewById(R.id.tishiimage).setBackground(getResources().getDrawable(R.drawable.icon_error));
        }

        ((TextView) dialogView.findViewById(R.id.tishiistr)).setText(str);
        //对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("温馨提示").setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Type 0 means the random tab and any other value the error tab; the next
                        // question appears only when OK is pressed.
                        if (type == 0) {
                            setView();
                        } else {
                            setErrorTiKu();
                        }

                    }
                }).show();
    }

}
