/*
 * Inflates a layout into this LinearLayout and keeps references to a clickable frame and to four
 * status overlay images. Callers attach a click listener to the frame and pick which overlay is
 * shown by passing a status code to setMultimodeViewVisible. The views are assigned only in
 * initView, so both methods depend on the two-argument constructor having run first.
 */
package com.evtaro.pubcontrols.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtaro.pubcontrols.R;

public class MultimodeViewControl extends LinearLayout {
	private Context mContext;
	private FrameLayout multimode_layout;
	
	/**
	 * 选播模式内容-全部可点
	 */
	private ImageView multimode_main_view;
	
	/**
	 * 选播模式内容-不可点 免费
	 */
	private ImageView multimode_free_view;
	
	/**
	 * 选播模式内容-不可点 过期
	 */
	private ImageView multimode_overdate_view;
	
	/**
	 * 选播模式内容-不可点 已打开
	 */
	private ImageView multimode_opened_view;
	
	/**
	 * 选播模式内容-不可点 未开始
	 */
	private ImageView multimode_unopened_view;
	
	/**
	 * 选播模式 功能控制
	 */
	private ImageView multimode_click_view;

	/**
	 * The only constructor takes an AttributeSet, so instances come from layout inflation;
	 * children are bound here before any setter can be called.
	 */
	public MultimodeViewControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}
	
	/**
	 * View和xml绑定
	 * */
	private void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's root a child of this view, which is
		// why findViewById on this finds the children looked up below.
		LayoutInflater.from(context).inflate(R.layout.lib_multimode_view_control_layout,this, true);
		multimode_layout = (FrameLayout)findViewById(R.id.multimode_layout);
		
		multimode_main_view = (ImageView)findViewById(R.id.multimode_main_view);
		multimode_free_view = (ImageView)findViewById(R.id.multimode_free_view);
		multimode_overdate_view = (ImageView)findViewById(R.id.multimode_overdate_view);
		multimode_opened_view = (ImageView)findViewById(R.id.multimode_opened_view);
		multimode_unopened_view = (ImageView)findViewById(R.id.multimode_unopened_view);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	/**
	 * 
	 * 为selectLayout添加监听
	 * */
	public void setMultimodeLayoutOnClickListener(OnClickListener onClickListener) {
		// Clicks are taken by the whole frame, not by the individual overlay images.
		multimode_layout.setOnClickListener(onClickListener);
	}
	
	/**
	 * Codes 0 to 3 show exactly one of the free, overdate, opened and unopened images and hide the
	 * other three with GONE; any other code changes nothing, and the main image is never touched.
	 * For example, 2 leaves only multimode_opened_view visible.
	 */
	public void setMultimodeViewVisible(int viewid){
		switch (viewid) {
		case 0:
			multimode_free_view.setVisibility(View.VISIBLE);
			multimode_overdate_view.setVisibility(View.GONE);
			multimode_opened_view.setVisibility(View.GONE);
			multimode_unopened_view.setVisibility(View.GONE);
			break;
		case 1:
			multimode_free_view.setVisibility(View.GONE);
			multimode_overdate_view.setVisibility(View.VISIBLE);
			multimode_opened_view.setVisibility(View.GONE);
			multimode_unopened_view.setVisibility(View.GONE);
			break;
		case 2:
			multimode_free_view.setVisibility(View.GONE);
			multimode_overdate_view.setVisibility(View.GONE);
			multimode_opened_view.setVisibility(View.VISIBLE);
			multimode_unopened_view.setVisibility(View.GONE);
			break;
		case 3:
			multimode_free_view.setVisibility(View.GONE);
			multimode_overdate_view.setVisibility(View.GONE);
			multimode_opened_view.setVisibility(View.GONE);
			multimode_unopened_view.setVisibility(View.VISIBLE);
		default:
			
			break;
		}
	}
}
