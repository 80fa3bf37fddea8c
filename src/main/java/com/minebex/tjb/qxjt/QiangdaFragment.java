/*
 * Runs a daily quiz screen that allows up to 40 correct answers and 3 wrong-answer attempts per
 * calendar day. On creation it restores or resets these counters from shared preferences, keyed by
 * a yyyy_MM_dd date string. If the day is not finished, a worker thread requests the question list
 * and hands the parsed response to a main-thread Handler, which shows the question at index item.
 * Submitting compares the selected option or options with the question's answer code, updates the
 * static counters in Util, saves them, and shows a dialog. Confirming that dialog calls setView,
 * either to show the next question or to hide the quiz.
 */
package com.minebex.tjb.qxjt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.R;
import com.minebex.tjb.Util.DownloadTask;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QiangdaFragment extends Fragment {

    /**
     * Question array from the last successful response; only the handler sets it on the main
     * thread, and setView reads it.
     */
    private JSONArray result;
    private RadioButton radio1,radio2,radio3,radio4;
    private CheckBox cb1,cb2,cb3,cb4;
    private LinearLayout radiolayout;
    private LinearLayout cblayout;
    private HashMap<String, String> paramsMap = new HashMap<String,String>();
    private ImageView image;
    /**
     * Index of the question setView shows next. Every setView call increments it, so the first
     * handler call shows item 0 and leaves it at 1, and each confirmed dialog advances it by one.
     */
    private int item=0;
    /**
     * Answer code of the displayed question: 1 to 4 selects a single radio option by position, and
     * larger values are multi-choice codes looked up through hmap.
     */
    private int answer;
    private RadioGroup radioGroup;
    private Button submit;
    private View view;
    private TextView tishi,count,titile;
    Map<String, Integer> hmap = new HashMap<>();
    private ProgressDialog progressDialog;

    /**
     * Written by the worker thread in getTiKu and read by the handler only after message 0 has
     * been posted.
     */
    private JSONObject call_json;
    @Override
    public View onCreateView(
            LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_qiangda, container, false);
        progressDialog=Util.initProgressDialog(view.getContext());
        radiolayout = view.findViewById(R.id.radiolayout);
        cblayout = view.findViewById(R.id.cblayout);
        tishi = view.findViewById(R.id.tishi);
        count = view.findViewById(R.id.count);
        titile = view.findViewById(R.id.titile);
        image = view.findViewById(R.id.image);
        submit = view.findViewById(R.id.submit);
        radio1= view.findViewById(R.id.radio1);
        radio2= view.findViewById(R.id.radio2);
        radio3= view.findViewById(R.id.radio3);
        radio4= view.findViewById(R.id.radio4);
        image = view.findViewById(R.id.image);
        cb1 = view.findViewById(R.id.cb1);
        cb2= view.findViewById(R.id.cb2);
        cb3 = view.findViewById(R.id.cb3);
        cb4= view.findViewById(R.id.cb4);
        radioGroup = view.findViewById(R.id.radioGroup);

        // Maps a selected option combination to the answer code sent by the server
        hmap.put("A",1);
        hmap.put("正确",1);
        hmap.put("B",2);
        hmap.put("错误",2);
        hmap.put("C",3);
        hmap.put("D",4);
        // Two-letter combinations start at code 7, so codes 5 and 6 never match a checkbox
        // selection.
        hmap.put("AB",7);
        hmap.put("AC",8);
        hmap.put("AD",9);
        hmap.put("BC",10);
        hmap.put("BD",11);
        hmap.put("CD",12);
        hmap.put("ABC",13);
        hmap.put("ABD",14);
        hmap.put("ACD",15);
        hmap.put("BCD",16);
        hmap.put("ABCD",17);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = v.getContext().getSharedPreferences(Util.Q_PREFERENCE_NAME, Context.MODE_PRIVATE);//private 只能自己访问
                SharedPreferences.Editor editor = sharedPreferences.edit();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String strtodaydate = sdf.format(curDate);
                int choice = 0;
                // Single-choice path: choice is the 1-based position of the checked child. For
                // example, a checked third radio gives 3, which is compared directly with answer;
                // the cast assumes every child of radioGroup is a RadioButton, in option order.
                if (answer<=4){
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                        if (rb.isChecked()) {
                            choice = i + 1;
                            break;
                        }
                    }
                    // choice stays 0 when nothing is checked; returning here skips both the
                    // counter change and the save.
                    if (choice==0){
                        Toast.makeText(v.getContext(),"请答题",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (answer==choice){
                        // A correct answer raises the shared tally; reaching 40 shows a type 1
                        // dialog that ends the session, otherwise a type 0 dialog moves on to the
                        // next question.
                        Util.wcount++;
                        if (Util.wcount>=40){
                            showInputDialog(1,"恭喜您已完成今日挑战");
                        }else {
                            showInputDialog(0,"恭喜回答正确");
                        }
                    }else {
                        // A wrong answer uses up one attempt; starting from 3, the third wrong
                        // answer brings count to 0 and ends the session.
                        Util.count--;
                        if (Util.count<=0){
                            showInputDialog(1,"今日挑战次数已用完");
                        }else {
                            showInputDialog(0,"回答错误");
                        }
                    }
                }else {
                    // Letters are appended in fixed A to D order, so the key is the same whatever
                    // order the boxes were ticked in.
                    StringBuffer buffer = new StringBuffer();
                    if (cb1.isChecked()){
                        buffer.append("A");
                    }
                    if (cb2.isChecked()){
                        buffer.append("B");
                    }
                    if (cb3.isChecked()){
                        buffer.append("C");
                    }
                    if (cb4.isChecked()){
                        buffer.append("D");
                    }
                    if (buffer.toString().equals("")){
                        Toast.makeText(v.getContext(),"请答题",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checking B and D builds "BD", which hmap maps to 11, so the answer is
                    // correct only when answer is 11.
                    if (answer==hmap.get(buffer.toString())){
                        Util.wcount++;
                        if (Util.wcount>=40){
                            showInputDialog(1,"恭喜您已完成今日挑战");
                        }else {
                            showInputDialog(0,"恭喜回答正确");
                        }
                    }else {
                        Util.count--;
                        if (Util.count<=0){
                            showInputDialog(1,"今日挑战次数已用完");
                        }else {
                            showInputDialog(0,"回答错误");
                        }
                    }

                }
                // Saved after every graded answer together with today's date, so reopening the
                // screen on the same day restores these counters instead of resetting them; commit
                // writes synchronously.
                editor.putInt("wcount",Util.wcount);
                editor.putInt("count", Util.count);
                editor.putString("date", strtodaydate);
                editor.commit();
            }
        });
        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences(Util.Q_PREFERENCE_NAME, Context.MODE_PRIVATE);//private 只能自己访问
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // No stored date means first use: start the day with 0 correct answers and 3 attempts.
        if (sharedPreferences.getString("date", null)==null||sharedPreferences.getString("date", null).equals("")){
            Util.wcount=0;
            Util.count=3;
            Util.date=sdf.format(curDate);
            editor.putInt("wcount",0);
            editor.putInt("count",3);
            editor.putString("date", sdf.format(curDate));
            editor.commit();
        }else if (sharedPreferences.getString("date", null).equals(sdf.format(curDate))){
            Util.wcount=sharedPreferences.getInt("wcount",0);
            Util.count=sharedPreferences.getInt("count",0);
            Util.date=sharedPreferences.getString("date", null);
        }else {
            Util.wcount=0;
            Util.count=3;
            Util.date=sdf.format(curDate);
            editor.putInt("wcount",0);
            editor.putInt("count",3);
            editor.putString("date", sdf.format(curDate));
            editor.commit();
        }
        // Questions are fetched only while attempts remain and fewer than 40 answers are correct.
        // Otherwise the closing dialog is shown and submit and image are hidden; confirming that
        // dialog calls setView(1).
        if (Util.count>0&&Util.wcount<40){
            getTiKu();
        }else {
            if (Util.count<=0){
                showInputDialog(1,"今日挑战次数已用完");
            }else if(Util.wcount>=40){
                showInputDialog(1,"您已完成今日挑战");
            }
            tishi.setText("今日完成（"+Util.wcount+"/40）");
            count.setText("挑战次数："+Util.count);
            submit.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Sends type 0 with the channel and version through a blocking POST on a new thread, keeping
     * the network call off the UI thread. paramsMap is a field, so repeated calls overwrite the
     * same keys.
     */
    private void getTiKu(){
        progressDialog.show();
        paramsMap.put("type","0");
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver",Util.ver);
        new Thread(new Runnable() {
            public void run() {

                try {
                    final String call_info= OkHttpUtil.requestPostBySyn("https://quiz.example/query",paramsMap);
                    call_json=JSONObject.parseObject(call_info);
                    progressDialog.dismiss();
                    // Only an error_code of "0" counts as success and is passed to the handler;
                    // any other code shows the server's msg instead.
                    if (call_json.getString("error_code").equals("0")){
                        hander.sendEmptyMessage(0);
                    }else {
                        // The server's msg is toasted on the main thread; this worker thread ends.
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
     * Bound to the main looper, so setView and every view change it makes run on the UI thread.
     */
    private Handler hander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                result=call_json.getJSONArray("result");
                setView(0);
            }
        }
    };
    /**
     * Type 0 shows the question at item, or an empty-list notice once the list is exhausted; any
     * other type hides the quiz. Both progress texts are refreshed in every case.
     */
    private void setView(int type){
        tishi.setText("今日完成（"+Util.wcount+"/40）");
        count.setText("挑战次数："+Util.count);
        if (type==0){
            // With a 10-question list, indexes 0 to 9 are shown, and when item reaches 10 the
            // notice below hides the quiz.
            if (result.size()>item){
                submit.setVisibility(View.VISIBLE);
                titile.setVisibility(View.VISIBLE);
                JSONObject jsonObject = result.getJSONObject(item);
                titile.setText(jsonObject.getString("question"));
                answer = jsonObject.getInteger("answer");

                // The image is shown only for a non-empty url; DownloadTask loads it into the same
                // ImageView.
                if (jsonObject.getString("url")==null||jsonObject.getString("url").equals("")){
                    image.setVisibility(View.GONE);
                }else {
                    new DownloadTask(image,jsonObject.getString("url")).execute();
                    image.setVisibility(View.VISIBLE);
                }
                // A multi-choice code switches to the checkbox layout, and all four boxes are
                // unticked so the previous question's picks don't carry over.
                if (answer>4){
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
                }else {
                    radiolayout.setVisibility(View.VISIBLE);
                    cblayout.setVisibility(View.GONE);
                    // clearCheck stops the previous choice from being graded against the new
                    // question. Empty item3 or item4 hides that radio, which allows two- or
                    // three-option questions.
                    radioGroup.clearCheck();
                    radio1.setText(jsonObject.getString("item1"));
                    radio2.setText(jsonObject.getString("item2"));
                    if (jsonObject.getString("item3")==null||jsonObject.getString("item3").equals("")){
                        radio3.setVisibility(View.GONE);
                    }else {
                        radio3.setText(jsonObject.getString("item3"));
                        radio3.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getString("item4")==null||jsonObject.getString("item4").equals("")){
                        radio4.setVisibility(View.GONE);
                    }else {
                        radio4.setText(jsonObject.getString("item4"));
                        radio4.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                Toast.makeText(view.getContext(),"暂无试题,请稍后再试",Toast.LENGTH_SHORT).show();
                radiolayout.setVisibility(View.GONE);
                cblayout.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                titile.setVisibility(View.GONE);
                tishi.setVisibility(View.GONE);
            }
        }else {
            radiolayout.setVisibility(View.GONE);
            cblayout.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            titile.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
        // Runs after every branch, including the hide branch, so item always counts the setView
        // calls.
        item++;
    }
    /**
     * Passing 1 for type ends the session when the dialog is confirmed. Passing 0 moves on to the
     * next question.
     */
    private void showInputDialog(int type, String msg) {
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.tishi_dialog, null);
        // The icon depends only on whether the message contains the word 正确; any other message
        // gets the error icon.
        if (msg.contains("正确")){
            dialogView.findViewById(R.id.tishiimage).setBackground(getResources().getDrawable(R.drawable.icon_tishi));
        }else {
            dialogView.findViewById(R.id.tishiimage).setBackground(getResources().getDrawable(R.drawable.icon_error));
        }
        TextView tishistr = dialogView.findViewById(R.id.tishiistr);
        tishistr.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("温馨提示")
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // The type captured from showInputDialog decides whether confirming advances the
                // quiz (0) or hides it.
                setView(type);
                }
            }).show();
    }
}
