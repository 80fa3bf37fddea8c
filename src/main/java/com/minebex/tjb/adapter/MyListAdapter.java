/*
 * Adapter from a fastjson JSONArray of objects to rows of one layout: getView inflates only when
 * there is no recycled view and then calls bind, which subclasses override to fill their own
 * layout. The base bind fills title, integral and date from des, integral and createtime.
 */
package com.minebex.tjb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.R;

/**
 * 积分记录: what the points were for, the points, the time (list_item). Its subclasses show
 * other records in their own layouts.
 */
public class MyListAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    private JSONArray array;

    public MyListAdapter(Context context) {
        this(context, R.layout.list_item);
    }

    protected MyListAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    @Override
    public int getCount() {
        // No array set yet shows an empty list.
        return array == null ? 0 : array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Recycled rows keep their old text, so bind must set every view it uses.
        bind(convertView, position, array.getJSONObject(position));
        return convertView;
    }

    protected void bind(View view, int position, JSONObject item) {
        // getIntValue gives 0 for a missing value; 5 shows +5积分, -3 shows -3积分, 0 shows 0积分.
        int integral = item.getIntValue("integral");
        setText(view, R.id.title, item.getString("des"));
        setText(view, R.id.integral, (integral > 0 ? "+" : "") + integral + "积分");
        setText(view, R.id.date, item.getString("createtime"));
    }

    /**
     * The view must hold a TextView with that id.
     */
    protected static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
