package com.evtaro.pubcontrols.asyncimg;

import android.content.Context;
import android.widget.ImageView;

/**
 * 异步加载图片
 * 
 * 
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	/**
	 * @param uri
	 *            图片的URL
	 * @param imagePath
	 *            图片缓存的地址
	 * @param isLoadOnlyFromCache
	 *            是否只读取缓存的
	 * @param isRoundImage
	 *            是否切成圆角，为true的时候就切成圆角，否则不切
	 */
	public void draw(String uri, String imagePath, boolean isLoadOnlyFromCache, boolean isRoundImage) {
		AsyncBitmapLoader.getInstance().drawPicture(uri, this, imagePath, isLoadOnlyFromCache, isRoundImage);
	}
}
