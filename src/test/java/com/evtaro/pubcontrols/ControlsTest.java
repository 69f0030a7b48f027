/*
 * Robolectric tests for the library's views and adapters, each built in a freshly set-up plain
 * Activity. The click tests share one listener that appends each clicked view to a list, so a test
 * can check both how many clicks arrived and from which view. Covered are the music list's current
 * row and delete message, the menu row's icon from the class path, the multimode overlays, the
 * input row's clear button and trimming, the text row's action view, the image-text row's
 * attributes, and a button that reacts only on opaque pixels.
 */
package com.evtaro.pubcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaro.pubcontrols.adapter.PopMusicListAdapter;
import com.evtaro.pubcontrols.adapter.PopMusicMenuAdapter;
import com.evtaro.pubcontrols.controls.MultimodeViewControl;
import com.evtaro.pubcontrols.controls.Pub_EditText_WithDel;
import com.evtaro.pubcontrols.controls.Pub_Image_Text_Control;
import com.evtaro.pubcontrols.controls.Pub_Text_Control;
import com.evtaro.pubcontrols.controls.SpecialButton;
import com.evtaro.pubcontrols.entity.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity and
	 * click list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<View> clicked = new ArrayList<>();
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clicked.add(v);
		}
	};

	@Test
	public void musicListMarksTheCurrentRowAndSendsDeletes() {
		final List<Message> messages = new ArrayList<>();
		// Copying with Message.obtain(msg) keeps what and obj after the looper recycles the
		// delivered message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		List<MusicInfo> infos = new ArrayList<>();
		for (String name : new String[] {"一", "二", "三"}) {
			MusicInfo info = new MusicInfo();
			info.setName(name);
			infos.add(info);
		}
		ListView list = new ListView(activity);
		// The last argument 1 makes the second song the current one.
		PopMusicListAdapter adapter = new PopMusicListAdapter(activity, handler, infos, 1);
		list.setAdapter(adapter);

		View first = adapter.getView(0, null, list);
		// Row numbers are one-based and padded to two digits: position 0 shows "01".
		assertEquals("01", ((TextView) first.findViewById(R.id.item_music_num)).getText().toString());
		assertEquals("一", ((TextView) first.findViewById(R.id.item_music_content)).getText().toString());
		// Rows that are not current keep the marker INVISIBLE, so it still takes up space.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.item_music_current).getVisibility());

		View current = adapter.getView(1, null, list);
		// In the current row the number is GONE and the marker shows in its place.
		assertEquals(View.GONE, current.findViewById(R.id.item_music_num).getVisibility());
		assertEquals(View.VISIBLE, current.findViewById(R.id.item_music_current).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.grey),
				((ColorDrawable) current.findViewById(R.id.item_mucic_bg).getBackground()).getColor());

		// the current row's view recycled for another track loses the grey background
		View recycled = adapter.getView(2, current, list);
		// Reusing the current row's view as convertView checks that the adapter removes the grey
		// it set, not only that new rows lack it.
		assertNull(recycled.findViewById(R.id.item_mucic_bg).getBackground());
		assertEquals("03", ((TextView) recycled.findViewById(R.id.item_music_num)).getText().toString());

		// Delete on the reused row must report its new position, 2, not the position it was first
		// made for.
		recycled.findViewById(R.id.item_music_delete).performClick();
		// Handler messages arrive only when the paused main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LibPubControlsPool.POPWINDOW_DELETE_SINGLE, messages.get(0).what);
		assertEquals(2, messages.get(0).obj);
	}

	@Test
	public void menuRowsShowClassPathIconAndLabel() {
		// The icon is named as a class-path file, not an R.drawable; the width of 8 shows that the
		// test image was loaded.
		List<String[]> rows = Collections.singletonList(new String[] {"lib_test_icon.png", "分享"});
		View row = new PopMusicMenuAdapter(activity, new Handler(Looper.getMainLooper()), rows)
				.getView(0, null, new ListView(activity));
		ImageView icon = row.findViewById(R.id.lib_item_menu_icon);
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals("分享", ((TextView) row.findViewById(R.id.lib_item_menu_content)).getText().toString());
	}

	@Test
	public void multimodeShowsOneOverlayAndTheFrameTakesClicks() {
		MultimodeViewControl control = new MultimodeViewControl(activity, Robolectric.buildAttributeSet().build());
		// Index 2 picks the third overlay in the order below, and all the others must be GONE.
		control.setMultimodeViewVisible(2);
		int[] overlays = {R.id.multimode_free_view, R.id.multimode_overdate_view,
				R.id.multimode_opened_view, R.id.multimode_unopened_view};
		for (int i = 0; i < overlays.length; i++) {
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, control.findViewById(overlays[i]).getVisibility());
		}
		control.setMultimodeLayoutOnClickListener(listener);
		// The listener given to the control lands on its inner layout, so a click there counts
		// exactly once.
		control.findViewById(R.id.multimode_layout).performClick();
		assertEquals(1, clicked.size());
	}

	@Test
	public void inputRowClearsAndTrims() {
		Pub_EditText_WithDel row = new Pub_EditText_WithDel(activity, Robolectric.buildAttributeSet().build());
		// The title comes back with a colon appended.
		row.initText("title", "hint", true);
		EditText edit = row.findViewById(R.id.pub_edel_edittext);
		View clear = row.findViewById(R.id.pub_edel_btn_del);
		assertEquals("title:", ((TextView) row.findViewById(R.id.pub_edel_texttitle)).getText().toString());
		assertEquals("hint", edit.getHint().toString());

		// Typing alone makes the clear button visible; getTextContent trims the spaces, giving
		// "abc".
		edit.setText("  abc ");
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("abc", row.getTextContent());
		// Clearing empties the text and hides the button as INVISIBLE, not GONE.
		clear.performClick();
		assertEquals("", row.getTextContent());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void textRowShowsItsActionToTheListener() {
		Pub_Text_Control row = new Pub_Text_Control(activity, Robolectric.buildAttributeSet().build());
		row.initText("标题", "提示");
		row.setTextContent("内容");
		TextView content = row.findViewById(R.id.pub_econtrol_edittext);
		assertEquals("标题:", ((TextView) row.findViewById(R.id.pub_econtrol_texttitle)).getText().toString());
		assertEquals("提示", content.getHint().toString());
		assertEquals("内容", row.getTextContent());

		View action = row.findViewById(R.id.pub_econtrol_opview);
		// The action view stays GONE until a listener is set, which both shows it and wires it.
		assertEquals(View.GONE, action.getVisibility());
		row.setEditeListener(listener);
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		row.findViewById(R.id.pub_econtrol_layout).performClick();
		// One listener serves both the action view and the whole row, recorded in click order.
		assertEquals(Arrays.asList(action, row.findViewById(R.id.pub_econtrol_layout)), clicked);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void imageTextRowAppliesItsAttributes() {
		// Sizes are given in px, which density does not scale, so 20 and 7 read back unchanged
		// even at xhdpi.
		Pub_Image_Text_Control row = new Pub_Image_Text_Control(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.main_background, "@color/grey")
				.addAttribute(R.attr.title_image, "@drawable/lib_default_img")
				.addAttribute(R.attr.content_text, "你好")
				.addAttribute(R.attr.content_text_size, "20px")
				.addAttribute(R.attr.content_text_color, "#FF112233")
				.addAttribute(R.attr.interval_height, "7px")
				.build());
		assertEquals(activity.getResources().getColor(R.color.grey),
				((ColorDrawable) row.findViewById(R.id.main_layout).getBackground()).getColor());
		// The title image is applied as the view's background, not as its image source.
		assertTrue(row.findViewById(R.id.title_image).getBackground() instanceof BitmapDrawable);
		TextView text = row.findViewById(R.id.content_text);
		assertEquals("你好", text.getText().toString());
		assertEquals(20f, text.getTextSize(), 0.01f);
		assertEquals(0xFF112233, text.getCurrentTextColor());
		assertEquals(7, row.findViewById(R.id.interval_view).getLayoutParams().height);
	}

	@Test
	public void shapedButtonFiresOnlyOnOpaquePixels() {
		SpecialButton button = new SpecialButton(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/lib_btn_record_icon_s").build());
		button.setOnClickListener(listener);
		// A touch at (1, 1) falls on a transparent pixel of the icon and gives no click; a single
		// ACTION_DOWN at (32, 32) is enough to fire it.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(clicked.isEmpty());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 32, 32, 0));
		assertEquals(1, clicked.size());
		assertSame(button, clicked.get(0));
	}
}
