/*
 * A titled text input with an optional clear button: the title is shown with a trailing colon, the
 * hint comes from a string, and a text watcher shows the clear button while the field holds text.
 * The constructor installs only placeholder title and hint with clearing off, so initText must be
 * called afterwards to set the real title, hint and whether clearing is allowed.
 */
package com.evtaro.pubcontrols.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.pubcontrols.R;

public class Pub_EditText_WithDel extends LinearLayout implements View.OnClickListener {
	private TextView tv_title;
	private EditText ed_content;
	private ImageView im_deletebtn;
	private String title_str;
	private String hint_str;
	private String content_str;
	private boolean deletedAble;//是否可删除 出现删按钮
	private Context context;
	public Pub_EditText_WithDel(Context context) {
		super(context);
		this.context=context;
	}
	/**
	 * Inflation must come before initView, because its findViewById lookups need the inflated
	 * children; initData then applies the placeholder title and hint.
	 */
	public Pub_EditText_WithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lib_pub_edite_del, this, true);
		initView();
		initData();
	}
	
	/**
	 * Re-runs initData, so initText("Name", "Enter name", true) shows the title "Name:" with that
	 * hint and lets later edits toggle the clear button.
	 */
	public void initText(String title,String hint,boolean isdel){
		title_str=title;
		hint_str=hint;
		deletedAble=isdel;
		initData();
	}
	
	public void setTextContent(String str){
		content_str=str;
		ed_content.setText(content_str);
	}
	
	/**
	 * Reads the current field text with surrounding whitespace trimmed and caches it in
	 * content_str.
	 */
	public String getTextContent(){
		content_str=ed_content.getText().toString().trim();
		return content_str;
	}
	
	private void initData(){
		tv_title.setText(title_str+":");
		ed_content.setHint(hint_str);
	}
	
	private void initView(){
		title_str="请设置标题";
		hint_str="请设置hint";
		tv_title=(TextView)findViewById(R.id.pub_edel_texttitle);
		ed_content=(EditText)findViewById(R.id.pub_edel_edittext);
		im_deletebtn=(ImageView)findViewById(R.id.pub_edel_btn_del);
		im_deletebtn.setOnClickListener(this);
		if(!TextUtils.isEmpty(ed_content.getText().toString()) && deletedAble){
			im_deletebtn.setVisibility(View.VISIBLE);
		}
		//监听文本框
		ed_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When clearing is disabled the button keeps whatever visibility it has; when
				// enabled, an empty field hides it with INVISIBLE, so it keeps its space in the
				// layout.
				if (deletedAble) {
					if (s.length() > 0) {
						im_deletebtn.setVisibility(View.VISIBLE);
					} else {
						im_deletebtn.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v==im_deletebtn){
			if(deletedAble){
				// Setting empty text fires the watcher above, which then hides the button.
				ed_content.setText("");
			}
		}
	}
}
