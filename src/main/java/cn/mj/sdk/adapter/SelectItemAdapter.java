/*
 * List adapter that shows one saved account name per row from a list of UserInfo that may be null.
 * Because getCount reports zero for a null list, getItem and getView are only called for positions
 * inside it. Rows are inflated from pb_login_select_item by resource name and reused when the list
 * view passes back a recycled row.
 */
package cn.mj.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mj.sdk.entry.UserInfo;
import cn.mj.sdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 帐号登录页的已保存帐号下拉列表，一行一个帐号名
 */
public class SelectItemAdapter extends BaseAdapter {
    private Activity context;
    /**
     * 没有 USER.DAT 时为 null
     */
    private ArrayList<UserInfo> users;

    public SelectItemAdapter(Activity context, ArrayList<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dropdown shows no rows instead of failing.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only the name text is set again for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pb_login_select_item"), parent, false);
        }
        TextView name = convertView.findViewById(ResourceUtil.getId(context, "pb_login_select_item_name"));
        name.setText(users.get(position).getUserName());
        return convertView;
    }
}
