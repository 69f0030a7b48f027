/*
 * Backs a popup menu in which each String[] entry becomes a row. Element 0 names the icon and
 * element 1 is the label. Rows are inflated with the application context, while the icon is loaded
 * through BitmapUtil with the activity.
 */
package com.evtaro.pubcontrols.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.pubcontrols.R;
import com.evtaro.pubcontrols.utils.BitmapUtil;

import java.util.List;

/**
 * 主界面歌曲列表菜单PopupWindow
 * 
 * 
 */
public class PopMusicMenuAdapter extends BaseAdapter {
	/**
	 * Each array needs at least two elements; a shorter one throws when its row is bound.
	 */
	private List<String[]> mDataList;
	private Context context;
	private Activity activity;
	private Handler myHandler;

	public PopMusicMenuAdapter(Activity activity, Handler myHandler, List<String[]> mDataList) {
		this.mDataList = mDataList;
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mDataList != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lib_item_menu_popupwindow, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.lib_item_menu_layout);
				holder.icon = (ImageView) convertView.findViewById(R.id.lib_item_menu_icon);
				holder.content = (TextView) convertView.findViewById(R.id.lib_item_menu_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Empty or null entries become an empty string. An empty icon name is then handed to
			// getResBitmap instead of null, and the label is cleared rather than keeping a
			// recycled row's text.
			final String[] data = mDataList.get(position);

			//图标
			holder.icon.setImageBitmap(BitmapUtil.getResBitmap(activity, TextUtils.isEmpty(data[0]) ? "" : data[0]));
			//文字
			holder.content.setText(TextUtils.isEmpty(data[1]) ? "" : data[1]);
		}
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout layout;
		private ImageView icon;
		private TextView content;
	}

}
