/*
 * Shows one image full-screen. onCreate loads the file named by the "path" intent extra through
 * the shared AsyncBitmapLoader, and falls back to a bundled default drawable when loading throws
 * or gives null. onResume then puts that bitmap into the ImageView, and a tap on the image or its
 * layout closes the screen.
 */
package com.evtaro.pubcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtaro.pubcontrols.asyncimg.AsyncBitmapLoader;
import com.evtaro.pubcontrols.utils.ToastUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ViewImageActivity extends Activity implements View.OnClickListener{

	private LinearLayout showImgLayout;
	private ImageView imageView;
	private AsyncBitmapLoader mAsyncBitmapLoad;
	private Bitmap showBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and window feature must be set before setContentView, since Android rejects
		// requestWindowFeature after content is added.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lib_activity_show_pic);
		showImgLayout = (LinearLayout)findViewById(R.id.show_pic_layout);
		imageView = (ImageView)findViewById(R.id.show_pic_img);
		Intent intent = getIntent();
		String imagpath = intent.getStringExtra("path");

		mAsyncBitmapLoad = AsyncBitmapLoader.getInstance();
			
			// A failure only shows a toast; showBitmap stays null, so the fallback below supplies
			// the default image.
			try {
				showBitmap = mAsyncBitmapLoad.setImage2Roate(this, imagpath);
			} catch (Exception e) {
				ToastUtil.show(getBaseContext(), "获取图片失败，将显示默认图片");
			}
		if (showBitmap==null) {
			showBitmap=getBitmapFromRes(getBaseContext(), R.drawable.lib_default_img);
		}
		showImgLayout.setOnClickListener(this);
		imageView.setOnClickListener(this);

	}
	
	/**
	 * 从本地读取资源信息
	 */
	public static Bitmap getBitmapFromRes(Context context, final int res) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four and drops the alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(res);
		bitmap = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
		}
		// Any resource that does not decode is replaced by the bundled default image.
		if (bitmap == null || res < 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lib_default_img, opts);
		}

		return bitmap;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume reapplies the bitmap each time the activity returns to the
		// foreground.
		imageView.setImageBitmap(showBitmap);
	}
	
    /**
     * Returns null for a null path, a missing file, a file over the size limit, or data that does
     * not decode.
     */
    public static Bitmap loadImageFromPath(String path , Context context) {  

        Bitmap bmp = null;
        if(path != null){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = false;  
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inTempStorage = new byte[32767];
	        File file = new File(path);
			if (!file.exists()) { 
			   return null; 
			}
			// Files above this size are not decoded
			if (file.length() > 3097152L) {
				return null;
			}
			
	        FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				FileDescriptor fd = is.getFD();
	            bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);
	            is.close();
	        } catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return bmp;
    } 
    
	/**
	 * Every registered view shares this listener, so any tap closes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
