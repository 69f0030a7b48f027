/*
 * Backs the song list in a popup: each MusicInfo becomes a row with its number, name and a delete
 * button. The row at currentTag, which is fixed when the adapter is built, is marked as the
 * current track. Deleting does not happen here. A tap posts POPWINDOW_DELETE_SINGLE, with the row
 * position, to the handler passed in, and that handler's owner changes the list.
 */
package com.evtaro.pubcontrols.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaro.pubcontrols.LibPubControlsPool;
import com.evtaro.pubcontrols.R;
import com.evtaro.pubcontrols.entity.MusicInfo;
import com.evtaro.pubcontrols.utils.Pub_CommonUtils;

import java.util.List;

/**
 * 歌曲列表的PopupWindow
 * 
 * 
 */
public class PopMusicListAdapter extends BaseAdapter {
	private List<MusicInfo> mDataList;
	private Context context;
	/**
	 * Position of the highlighted row; if it matches no position, no row is marked.
	 */
	private int currentTag;
	private Handler myHandler;

	public PopMusicListAdapter(Context context, Handler myHandler, List<MusicInfo> mDataList, int currentTag) {
		this.context = context;
		this.mDataList = mDataList;
		this.myHandler = myHandler;
		this.currentTag = currentTag;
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
		// Ids are positions, so an item's id changes when a row above it is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mDataList != null) {
			final ViewHolder holder;
			// A fresh row is inflated and its views are cached in a ViewHolder set as the tag. A
			// recycled row reuses that tag, so every view must be reset below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lib_item_music_list, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_music_layout);
				holder.bg = (ImageView) convertView.findViewById(R.id.item_mucic_bg);
				holder.num = (TextView) convertView.findViewById(R.id.item_music_num);
				holder.content = (TextView) convertView.findViewById(R.id.item_music_content);
				holder.delete = (ImageView) convertView.findViewById(R.id.item_music_delete);
				holder.current = (ImageView) convertView.findViewById(R.id.item_music_current);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MusicInfo musicInfo = mDataList.get(position);
			// Only the current track gets the grey background; a recycled row loses it.
			if (currentTag == position) {
				holder.bg.setBackgroundColor(context.getResources().getColor(R.color.grey));
			} else {
				holder.bg.setBackground(null);
			}
			// Rows are numbered from 1: position 0 is shown with the number made from 1.
			holder.num.setText(Pub_CommonUtils.getDoubleDigitNumber(position + 1));
			holder.content.setText(TextUtils.isEmpty(musicInfo.getName()) ? "" : musicInfo.getName());
			holder.current.setVisibility(currentTag == position ? View.VISIBLE : View.INVISIBLE);
			// On the current row the marker icon takes the number's place (number GONE, marker
			// VISIBLE). Elsewhere the marker is INVISIBLE, so it still keeps its space.
			holder.num.setVisibility(currentTag == position ? View.GONE : View.VISIBLE);
			//删除音乐
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = myHandler.obtainMessage();
					msg.what = LibPubControlsPool.POPWINDOW_DELETE_SINGLE;
					msg.obj = position;
					msg.sendToTarget();
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		private RelativeLayout layout;
		private ImageView bg;
		private TextView num;
		private TextView content;
		private ImageView delete;
		private ImageView current;
	}

}
