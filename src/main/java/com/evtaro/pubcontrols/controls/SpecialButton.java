/*
 * An ImageView that fires its click listener only when a press lands on a nonzero pixel of its
 * source bitmap. The XML constructor decodes the android:src resource into a bitmap; onTouchEvent
 * tests press coordinates against that bitmap through istouch and calls the stored listener
 * through execute.
 */
package com.evtaro.pubcontrols.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SpecialButton extends ImageView {
	private int resourceId = 0;
	private Bitmap bitmap;
	Context context;
	private String namespace = "http://schemas.android.com/apk/res/android";

	public SpecialButton(Context context) {
		super(context);
	}

	public SpecialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:src straight from the attributes; 0 means none, in which case bitmap stays
		// null and touches never fire the listener.
		this.resourceId = attrs.getAttributeResourceValue(namespace, "src", 0);
		if (resourceId > 0) {
			this.bitmap = BitmapFactory.decodeResource(this.getResources(),
					resourceId);
		}
	}

	public SpecialButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
	}

	/**
	 * 构造监听器
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is kept here instead of being passed to the superclass, so it is reached
		// only through execute.
		myonClick = l;
	}

	public void execute(View v) {
		if (myonClick != null) {
			myonClick.onClick(v);
		}
	}

	OnClickListener myonClick;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener fires on press rather than on release; super.onTouchEvent still runs for
		// every event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (istouch((int) event.getX(), (int) event.getY())) {
				if (resourceId > 0) {
					execute(this);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public boolean istouch(int x, int y) {
		// 没有图片或触点超出图片范围时视为未点中
		if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
			return false;
		}
		// View coordinates are read directly as bitmap pixels, so a touch at (10, 5) reads pixel
		// (10, 5); only an ARGB value of exactly 0 counts as a miss.
		int pixel = bitmap.getPixel(x, y);
		if (pixel != 0) {
			return true;
		} else {
			return false;
		}
	}
}
