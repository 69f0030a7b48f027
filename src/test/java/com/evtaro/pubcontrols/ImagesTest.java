/*
 * Robolectric tests for image handling: the photo slot of the multimedia control, the full-screen
 * viewer activity, and views that download and cache remote images. Photos are written as 200 x
 * 100 JPEGs tagged to be turned 90 degrees, so an upright result reads 100 x 200. The remote test
 * serves a PNG from a local HttpServer on a free port and polls the main looper until the view's
 * drawable changes.
 */
package com.evtaro.pubcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evtaro.pubcontrols.asyncimg.AsyncImageView;
import com.evtaro.pubcontrols.controls.MultiMediacontrol;
import com.evtaro.pubcontrols.controls.RemoteImageView;
import com.evtaro.pubcontrols.entity.MutiMediaInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Mounted before each test because the default temp paths depend on the storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A 200 x 100 JPEG whose EXIF says it must be turned 90 degrees, as a camera writes it. */
	private static void writeSidewaysPhoto(String path) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		OutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The orientation is added after the JPEG is written, since ExifInterface edits an
		// existing file.
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
	}

	private static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void photoSlotTakesShowsAndDeletesAPhoto() throws IOException {
		MultiMediacontrol control = new MultiMediacontrol(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(control);
		control.setActivity(activity);
		ImageView photo = control.findViewById(R.id.takePhoto_iView_iv);
		View delete = control.findViewById(R.id.delphoto_iView_iv);

		// Tapping the empty slot asks the camera for a result, with an output URI for it to write
		// to.
		photo.performClick();
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		assertEquals(MultiMediacontrol.GET_PHOTO, sent.requestCode);
		Uri out = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.getPath().endsWith("/image.jpg"));

		// Stands in for the camera by writing to the requested path, then calls the result handler
		// directly.
		writeSidewaysPhoto(out.getPath());
		control.getImageFromCamara();
		shadowOf(Looper.getMainLooper()).idle();
		// The slot shows a 130 x 130 thumbnail even though the photo is not square.
		assertEquals(130, bitmapOf(photo).getWidth());
		assertEquals(130, bitmapOf(photo).getHeight());
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(out.getPath(), control.getMediaInfo().tempImgPath);
		// The file itself was rewritten upright: 200 x 100 became 100 x 200.
		Bitmap upright = android.graphics.BitmapFactory.decodeFile(out.getPath());
		assertEquals(100, upright.getWidth());
		assertEquals(200, upright.getHeight());

		// a photo under 5 s old is taken up by a control made now
		assertTrue(new MultiMediacontrol(activity, null).getMediaInfo().ishaveImg);

		// Once the image is clickable, a tap opens the viewer with the photo's path instead of
		// starting the camera.
		control.setImageClickeable();
		photo.performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(out.getPath(), viewer.getStringExtra("path"));

		// an image set by the caller gets its own thumbnail
		String other = activity.getCacheDir() + "/other.jpg";
		writeSidewaysPhoto(other);
		// Kept for an identity check: setting new media info must draw a new thumbnail bitmap.
		Bitmap first = bitmapOf(photo);
		MutiMediaInfo info = new MutiMediaInfo();
		info.ishaveImg = true;
		info.tempImgPath = other;
		control.setMediaInfo(info);
		assertNotSame(first, bitmapOf(photo));

		// the camera came back without a photo; an image set later is not shown recycled
		new File(out.getPath()).delete();
		// A camera result with no file on disk clears the image flag and hides the delete button.
		control.getImageFromCamara();
		assertFalse(control.getMediaInfo().ishaveImg);
		assertEquals(View.GONE, delete.getVisibility());
		info.ishaveImg = true;
		info.tempImgPath = other;
		control.setMediaInfo(info);
		assertFalse(bitmapOf(photo).isRecycled());

		// Delete clears the flag and the path.
		delete.performClick();
		assertFalse(control.getMediaInfo().ishaveImg);
		assertNull(control.getMediaInfo().tempImgPath);
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void viewerShowsTheUprightImageAndFinishesOnTap() throws IOException {
		String path = new File(activity.getCacheDir(), "photo.jpg").getPath();
		writeSidewaysPhoto(path);
		// The viewer gets its file through the "path" extra; setup runs it through resume.
		ActivityController<ViewImageActivity> controller = Robolectric.buildActivity(ViewImageActivity.class,
				new Intent(activity, ViewImageActivity.class).putExtra("path", path)).setup();
		ImageView image = controller.get().findViewById(R.id.show_pic_img);
		assertEquals(100, bitmapOf(image).getWidth());
		assertEquals(200, bitmapOf(image).getHeight());
		image.performClick();
		assertTrue(controller.get().isFinishing());
		// loadImageFromPath returns the file as stored, 200 wide, while the displayed image above
		// is upright.
		assertEquals(200, ViewImageActivity.loadImageFromPath(path, activity).getWidth());
	}

	@Test
	public void viewerFallsBackToTheDefaultImageAndLoadsNoBadPath() throws IOException {
		// Started without a path, the viewer shows the default drawable, 64 pixels wide.
		ViewImageActivity viewer = Robolectric.setupActivity(ViewImageActivity.class);
		Bitmap shown = bitmapOf((ImageView) viewer.findViewById(R.id.show_pic_img));
		assertEquals(64, shown.getWidth());
		// sameAs compares the pixels of the two bitmaps.
		assertTrue(shown.sameAs(ViewImageActivity.getBitmapFromRes(viewer, R.drawable.lib_default_img)));

		assertNull(ViewImageActivity.loadImageFromPath(null, viewer));
		assertNull(ViewImageActivity.loadImageFromPath(viewer.getCacheDir() + "/none.jpg", viewer));
		File big = new File(viewer.getCacheDir(), "big.jpg");
		OutputStream out = new FileOutputStream(big);
		// A file of 3,200,000 zero bytes must also load as null.
		out.write(new byte[3200000]);
		out.close();
		assertNull(ViewImageActivity.loadImageFromPath(big.getPath(), viewer));
	}

	@Test
	public void remoteImagesAreDownloadedCachedAndRounded() throws Exception {
		Bitmap served = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		served.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		served.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
		String path = activity.getCacheDir() + "/remote/a.png";
		RemoteImageView remote = new RemoteImageView(activity);
		try {
			// The transparent pixel at (0,0) below shows the corners were cut, while the centre at
			// (20,20) keeps the served blue.
			remote.draw(url, path, R.drawable.lib_default_img, true);
			waitForBitmap(remote);
		} finally {
			// Stopped in finally so the server shuts down even if waiting fails.
			server.stop(0);
		}
		assertTrue(new File(path).exists());
		assertEquals(40, bitmapOf(remote).getWidth());
		assertEquals(0, Color.alpha(bitmapOf(remote).getPixel(0, 0)));
		assertEquals(Color.BLUE, bitmapOf(remote).getPixel(20, 20));

		AsyncImageView cached = new AsyncImageView(activity);
		// The file now exists, so this view is drawn at once from cache without idling; its corner
		// pixel stays blue.
		cached.draw(url, path, true, false);
		assertEquals(Color.BLUE, bitmapOf(cached).getPixel(0, 0));

		RemoteImageView miss = new RemoteImageView(activity);
		// For a path that was never downloaded, with these flags, neither view has a drawable
		// right after the call.
		miss.draw(url, activity.getCacheDir() + "/remote/none.png", true, false);
		assertNull(miss.getDrawable());
		AsyncImageView missAsync = new AsyncImageView(activity);
		missAsync.draw(url, activity.getCacheDir() + "/remote/none.png", true, false);
		assertNull(missAsync.getDrawable());
	}

	private static void waitForBitmap(ImageView view) throws InterruptedException {
		Drawable before = view.getDrawable();
		// Polls up to 200 times at 25 ms, about 5 s, idling the main looper so the posted bitmap
		// lands; a timeout returns quietly and leaves the asserts to fail.
		for (int i = 0; i < 200 && view.getDrawable() == before; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
