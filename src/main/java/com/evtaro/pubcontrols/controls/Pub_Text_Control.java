/*
 * A read-only row showing a title with a trailing colon and a content text that falls back to a
 * hint, plus an optional action icon. The two-argument constructor inflates the layout and shows
 * placeholder strings, initText replaces title and hint, and setEditeListener reveals the icon and
 * routes clicks from both the icon and the whole row to one listener.
 */
package com.evtaro.pubcontrols.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.pubcontrols.R;

/**
 * 设置页面标题 按钮 文字使用的控件
 * 属于不可输入控件
 * */
public class Pub_Text_Control extends LinearLayout {
	private TextView tv_title;
	private TextView tv_content;
	private LinearLayout controlLayout;
	private ImageView im_control;
	private String title_str;
	private String hint_str;
	private String content_str;
	private Context context;
	public Pub_Text_Control(Context context) {
		super(context);
		this.context=context;
	}
	/**
	 * Inflation must come before initView so the lookups there find the children.
	 */
	public Pub_Text_Control(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lib_pub_unedite_contro, this, true);
		initView();
		initData();
	}
	
	public void initText(String title,String hint){
		title_str=title;
		hint_str=hint;
		initData();
	}
	
	public void setTextContent(String str){
		content_str=str;
		tv_content.setText(content_str);
	}
	
	/**
	 * Returns the displayed content trimmed, which is empty rather than the hint when only the
	 * hint is showing.
	 */
	public String getTextContent(){
		content_str=tv_content.getText().toString().trim();
		return content_str;
	}
	
	private void initData(){
		tv_title.setText(title_str+":");
		tv_content.setHint(hint_str);
	}
	
	private void initView(){
		title_str="请设置标题";
		hint_str="请设置初始值";
		tv_title=(TextView)findViewById(R.id.pub_econtrol_texttitle);
		tv_content=(TextView)findViewById(R.id.pub_econtrol_edittext);
		im_control=(ImageView)findViewById(R.id.pub_econtrol_opview);
		controlLayout=(LinearLayout)findViewById(R.id.pub_econtrol_layout);
	}
	
	/**
	 * The same listener receives clicks from the icon and from the surrounding layout, so its View
	 * argument is either im_control or controlLayout.
	 */
	public void setEditeListener(OnClickListener listener){
		im_control.setVisibility(View.VISIBLE);
		im_control.setOnClickListener(listener);
		controlLayout.setOnClickListener(listener);
	}
}
