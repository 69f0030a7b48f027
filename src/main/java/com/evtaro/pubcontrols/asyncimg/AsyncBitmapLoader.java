/*
 * Turns local photos upright using their EXIF orientation, and shows network images through a file
 * cache. setImage2Roate returns the turned bitmap, while saveImage2Roate writes it back over the
 * source file. drawPicture shows a cached file at once; otherwise a new thread downloads into that
 * file, decodes it there and posts the bitmap to the main-looper handler, because the view may
 * only be touched on that thread. getDegree reduces the EXIF tag to 0, 90, 180 or 270, and show
 * can cut transparent round corners first.
 */
package com.evtaro.pubcontrols.asyncimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evtaro.pubcontrols.utils.FileUtil;
import com.evtaro.pubcontrols.utils.LogTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：按EXIF方向摆正本地照片，下载网络图片到缓存文件并显示
 */
public class AsyncBitmapLoader {

	/**
	 * Created lazily; getInstance is synchronized so concurrent first calls still build only one.
	 */
	private static AsyncBitmapLoader instance;
	/**
	 * Bound to the main looper, so runnables posted from download threads run where the ImageView
	 * may be updated.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncBitmapLoader getInstance() {
		if (instance == null) {
			instance = new AsyncBitmapLoader();
		}
		return instance;
	}

	/**
	 * 读取图片并按EXIF方向摆正；路径为空或文件不是图片时返回null
	 */
	public Bitmap setImage2Roate(Context context, String path) {
		// Other failures also end in null: a file that does not decode gives a null bitmap, which
		// rotate hands back unchanged.
		if (path == null) {
			return null;
		}
		return rotate(BitmapFactory.decodeFile(path), getDegree(path));
	}

	/**
	 * 把照片摆正后写回原文件
	 */
	public void saveImage2Roate(Context context, String path) {
		// The orientation is read first, so an upright photo (degree 0) is neither decoded nor
		// rewritten.
		int degree = getDegree(path);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = rotate(BitmapFactory.decodeFile(path), degree);
		if (bitmap == null) {
			return;
		}
		try {
			// The original file is overwritten in place with the turned pixels as JPEG at quality
			// 90; a failure is only logged.
			OutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			LogTag.e("saveImage2Roate", "保存图片失败 " + e);
		}
	}

	private Bitmap rotate(Bitmap bitmap, int degree) {
		// A null bitmap or zero degrees returns the very object passed in, not a copy.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With a rotation matrix and filtering, the sides swap for 90 and 270: a 200 x 100 source
		// turned 90 comes out 100 x 200.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private int getDegree(String path) {
		try {
			// A missing tag defaults to ORIENTATION_NORMAL, which, like any value other than the
			// three cases, falls through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			// An unreadable file or EXIF block is treated as upright.
			LogTag.e("getDegree", "读取EXIF失败 " + e);
		}
		return 0;
	}

	/**
	 * 缓存文件存在时直接显示，否则（非只读缓存时）后台下载到缓存文件再显示
	 */
	public void drawPicture(final String uri, final ImageView view, final String imagePath,
			boolean isLoadOnlyFromCache, final boolean isRoundImage) {
		// On a cache hit the file is decoded and shown on the calling thread, with no network
		// access.
		if (FileUtil.isExistFile(imagePath)) {
			show(view, BitmapFactory.decodeFile(imagePath), isRoundImage);
			return;
		}
		// In cache-only mode a miss leaves the view as it was.
		if (isLoadOnlyFromCache) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed download posts nothing, so the view keeps its current image.
				if (download(uri, imagePath)) {
					final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							show(view, bitmap, isRoundImage);
						}
					});
				}
			}
		}).start();
	}

	private boolean download(String uri, String imagePath) {
		File file = new File(imagePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			// Parent folders are made before writing, so a fresh cache directory works;
			// getInputStream is what actually connects.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			LogTag.e("drawPicture", "下载图片失败 " + uri + " " + e);
			// The partial file is removed so a later drawPicture does not take a broken download
			// for a cache hit.
			file.delete();
			return false;
		}
	}

	private void show(ImageView view, Bitmap bitmap, boolean isRoundImage) {
		// A bitmap that failed to decode is ignored rather than clearing the view.
		if (bitmap == null) {
			return;
		}
		view.setImageBitmap(isRoundImage ? toRoundCorner(bitmap) : bitmap);
	}

	/**
	 * 切圆角：四角圆弧以外的像素置为透明
	 */
	private Bitmap toRoundCorner(Bitmap bitmap) {
		// Works on a mutable ARGB_8888 copy, so the source is untouched and pixels can be made
		// transparent.
		Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = output.getWidth();
		int h = output.getHeight();
		// The radius is an eighth of the shorter side: 5 for a 40 x 40 image.
		int r = Math.min(w, h) / 8;
		for (int y = 0; y < r; y++) {
			for (int x = 0; x < r; x++) {
				// Checks each pixel of the r x r top-left square against a circle centred at (r,
				// r) and clears those outside, mirroring each cleared pixel to the other three
				// corners. With r = 5, pixel (0,0) gives 25 + 25 = 50 > 25 and turns transparent;
				// (4,4) gives 2 and stays.
				if ((r - x) * (r - x) + (r - y) * (r - y) > r * r) {
					output.setPixel(x, y, 0);
					output.setPixel(w - 1 - x, y, 0);
					output.setPixel(x, h - 1 - y, 0);
					output.setPixel(w - 1 - x, h - 1 - y, 0);
				}
			}
		}
		return output;
	}
}
