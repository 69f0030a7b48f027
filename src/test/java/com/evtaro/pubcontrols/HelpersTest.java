/*
 * Robolectric tests for the static helpers: storage paths, a signature, zero-padding, network and
 * SIM checks, broadcast registration, class-path bitmaps and toasts. The storage state is switched
 * through ShadowEnvironment between groups of path checks, so the same calls exercise both the
 * mounted branch and the internal-data branch. Network and SIM checks drive shadowed system
 * services, so one input changes at a time.
 */
package com.evtaro.pubcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evtaro.pubcontrols.utils.BitmapUtil;
import com.evtaro.pubcontrols.utils.Pub_CommonUtils;
import com.evtaro.pubcontrols.utils.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pathsFollowTheStorageState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The root folder for everything written while storage is mounted.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.mesada.ila/";
		// The kind argument picks the file: 0 image, 1 recording, 2 text; the call also creates
		// the folder, as the next assert checks.
		assertEquals(root + "pubcontrols/image.jpg", Pub_CommonUtils.getDefaultTempPath(app, 0));
		assertEquals(root + "pubcontrols/record.mp3", Pub_CommonUtils.getDefaultTempPath(app, 1));
		assertEquals(root + "pubcontrols/temp.txt", Pub_CommonUtils.getDefaultTempPath(app, 2));
		assertTrue(new File(root + "pubcontrols").isDirectory());
		assertEquals(root + "icon/", Pub_CommonUtils.getFileSavePath("icon"));
		assertTrue(new File(root + "icon").isDirectory());
		assertTrue(LibPubControlsPool.DEFAULT_ICON_PATH.endsWith("/data/com.mesada.ila/icon/"));
		// A URL ending in a long enough name yields img- plus the name's last nine characters and
		// extension; the short one below keeps the whole URL, slashes included.
		assertEquals(root + "app/image/img-123456789.jpg",
				Pub_CommonUtils.getRomoteFileSavePath("app", "http://h.com/p/0123456789.jpg", 1));
		assertEquals(root + "app/image/img-http://a.cn/abcdef",
				Pub_CommonUtils.getRomoteFileSavePath("app", "http://a.cn/abcdef", 1));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the same helpers fall back to the device data directory.
		String data = Environment.getDataDirectory().getAbsolutePath() + "/";
		assertEquals(data + "pubcontrols/image.jpg", Pub_CommonUtils.getDefaultTempPath(app, 0));
		assertEquals(data + "icon/", Pub_CommonUtils.getFileSavePath("icon"));
	}

	@Test
	public void signaturesAndNumbers() {
		// A fixed expected digest for these two inputs catches any change to how the signature is
		// built.
		assertEquals("42c56c61ee49c16375960c809c6a3eb0", Pub_CommonUtils.getSignCodeByMethod1(12, "abc"));
		assertEquals("07", Pub_CommonUtils.getDoubleDigitNumber(7));
		assertEquals("12", Pub_CommonUtils.getDoubleDigitNumber(12));
	}

	@Test
	public void networkAndSimChecks() {
		// Robolectric's default active network counts as connected; clearing it must make the
		// check fail.
		assertTrue(Pub_CommonUtils.checkNetwork(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Pub_CommonUtils.checkNetwork(app));

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		// With the permission granted and a subscriber id set, the SIM state is the only input
		// that changes: READY passes, ABSENT fails.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(Pub_CommonUtils.isHaveImsi(app));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(Pub_CommonUtils.isHaveImsi(app));
	}

	@Test
	public void receiverGetsItsActionUntilUnregistered() {
		final int[] received = {0};
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0]++;
			}
		};
		Pub_CommonUtils.registerAction(app, "com.evtaro.TEST", receiver);
		app.sendBroadcast(new Intent("com.evtaro.TEST"));
		// onReceive runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received[0]);
		Pub_CommonUtils.unRegisterAction(app, receiver);
		app.sendBroadcast(new Intent("com.evtaro.TEST"));
		shadowOf(Looper.getMainLooper()).idle();
		// After unregistering, a second broadcast leaves the count at one.
		assertEquals(1, received[0]);
	}

	@Test
	public void classPathBitmapsAndToasts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(8, BitmapUtil.getResBitmap(activity, "lib_test_icon.png").getWidth());
		// The leading slash is optional, since both name forms find the same 8 x 8 image; an empty
		// name gives null.
		assertEquals(8, BitmapUtil.getResBitmap(activity, "/lib_test_icon.png").getHeight());
		assertNull(BitmapUtil.getResBitmap(activity, ""));

		ToastUtil.show(activity, "已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// A second toast must replace the first as the latest text.
		ToastUtil.show(activity, "再次保存");
		assertEquals("再次保存", ShadowToast.getTextOfLatestToast());
	}
}
