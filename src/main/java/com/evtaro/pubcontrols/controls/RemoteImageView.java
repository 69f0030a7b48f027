/*
 * An ImageView whose draw overloads hand an address and a file path to
 * AsyncBitmapLoader.getInstance().drawPicture, passing the view itself as the target along with
 * the cache-only and round-image flags.
 */
package com.evtaro.pubcontrols.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtaro.pubcontrols.asyncimg.AsyncBitmapLoader;

public class RemoteImageView extends ImageView {
	private Context context;
	
	public RemoteImageView(Context context) {
		super(context);
		this.context=context;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}



	public void draw(String absposuri, String filePath,
			boolean isLoadOnlyFromCache, boolean isRoundImage) {
		AsyncBitmapLoader.getInstance().drawPicture(absposuri, this, filePath,
				isLoadOnlyFromCache, isRoundImage);
	}
	/**
	 * setBackground needs API 16, hence the NewApi suppression; the background is cleared first,
	 * and false is passed so the request is not limited to the cache.
	 */
	@SuppressLint("NewApi") 
	public void drawIcon(String absposuri, String filePath,boolean isRoundImage){
		setBackground(null);
		AsyncBitmapLoader.getInstance().drawPicture(absposuri, this, filePath, false, isRoundImage);
	}
	
	public void draw(String absposuri, String filePath, int defaultImageResId,
			boolean isRoundImage) {
		// The default resource is set before the request is made, so the view already shows it
		// when drawPicture is called.
		setImageResource(defaultImageResId);
		AsyncBitmapLoader.getInstance().drawPicture(absposuri, this, filePath,
				false, isRoundImage);
	}
}
