/*
 * A compound control that stacks a separator, an image and a text label inside a main layout and
 * configures them from the Lib_ImageTextControl XML attributes. All setup happens in the
 * two-argument constructor: it inflates the layout, binds the children, then walks only the
 * attributes actually present in the tag and applies each to its child view.
 */
package com.evtaro.pubcontrols.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.pubcontrols.R;

/**
 * 图片和文本混合样式
 * */
public class Pub_Image_Text_Control extends LinearLayout {
	private LinearLayout main_layout;
	private TextView interval_view;
	private TextView content_text;
	private ImageView title_image;
	private Context context;
	public Pub_Image_Text_Control(Context context) {
		super(context);
		this.context=context;
	}

	public Pub_Image_Text_Control(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView(attrs);
	}

	/**
	 * 1.主控件
	 * 2.主控件上边隔离条
	 * 3.文本控件
	 * 4.图片控件
	 * */
	private void initView(AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.lib_pub_image_text_layout,this, true);
		main_layout=(LinearLayout)findViewById(R.id.main_layout);
		content_text=(TextView)findViewById(R.id.content_text);
		title_image=(ImageView)findViewById(R.id.title_image);
		interval_view=(TextView)findViewById(R.id.interval_view);

		// getIndexCount and getIndex report only attributes set in the tag, so unset ones keep the
		// inflated layout's defaults; each index is a position in the Lib_ImageTextControl
		// styleable, and the case numbers below follow that order.
		TypedArray attr_type=context.obtainStyledAttributes(attrs, R.styleable.Lib_ImageTextControl);
		int indexcount=attr_type.getIndexCount();

		int system_code=Build.VERSION.SDK_INT;//获取系统版本号
		for(int i=0;i<indexcount;i++){
			int value_index=attr_type.getIndex(i);
			switch (value_index) {
			case 0:
				Drawable backgroundDraw=attr_type.getDrawable(value_index);
				// setBackground first appears in Jelly Bean; older systems fall back to
				// setBackgroundDrawable.
				if(system_code<Build.VERSION_CODES.JELLY_BEAN){
					main_layout.setBackgroundDrawable(backgroundDraw);
				}else{
					main_layout.setBackground(backgroundDraw);
				}
				break;
			case 1:
				Drawable imageDraw=attr_type.getDrawable(value_index);
				if(system_code<Build.VERSION_CODES.JELLY_BEAN){
					title_image.setBackgroundDrawable(imageDraw);
				}else{
					title_image.setBackground(imageDraw);
				}
				break;
			case 2:
				CharSequence textStr=attr_type.getText(value_index);
				content_text.setText(textStr);
				break;
			case 3:
				// Falls back to 15 px when the attribute cannot be read as a dimension; the size is
				// already in pixels, so it is set as such and not scaled again.
				int textsize=attr_type.getDimensionPixelSize(value_index,15);
				content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				break;
			case 4:
				int textcolor=attr_type.getColor(value_index, 0xffffffff);
				content_text.setTextColor(textcolor);
				break;
			case 5:
				LayoutParams lay=new LayoutParams(LayoutParams.MATCH_PARENT, attr_type.getDimensionPixelSize(value_index, 0));
				interval_view.setLayoutParams(lay);
				break;
			}
		}
		// The TypedArray must be recycled once all values are read and must not be used after
		// this.
		attr_type.recycle();
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
	}
}
