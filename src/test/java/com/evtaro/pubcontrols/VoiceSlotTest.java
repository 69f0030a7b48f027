/*
 * Robolectric tests for the voice slot of the multimedia control: recording through a dialog,
 * keeping or dropping a take, playback, deletion and the fifteen-second limit. The shadow
 * AudioRecord reads from Tone, which gives a 440 Hz signal of a chosen length and then only empty
 * reads, and the tests wait until the whole tone has been read before pressing a dialog button.
 * Every MediaPlayer created is captured in a list, so tests can check a player's state and count
 * new players.
 */
package com.evtaro.pubcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.pubcontrols.controls.MultiMediacontrol;
import com.evtaro.pubcontrols.dialogs.RecordDialog;
import com.evtaro.pubcontrols.entity.MutiMediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceSlotTest {
	private final List<MediaPlayer> players = new ArrayList<>();
	private MultiMediacontrol control;
	private ImageView record;
	private Tone tone;

	/** What the microphone hears: a 440 Hz tone of the given length, then silence that never comes. */
	private static class Tone implements ShadowAudioRecord.AudioRecordSource {
		private final int total;
		/**
		 * Volatile because the recorder's thread advances it while the test thread polls it.
		 */
		private volatile int given;

		Tone(double seconds) {
			// 16,000 samples per second at two bytes each: 2 seconds gives 64,000 bytes.
			total = (int) (seconds * 16000) * 2;
		}

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
			// Clearing the low bit rounds down to whole 16-bit samples; once the tone is used up,
			// n is 0 or less.
			int n = Math.min(size, total - given) & ~1;
			if (n <= 0) {
				try {
					// When exhausted, each read pauses briefly and returns no bytes, so the
					// recorder keeps running rather than seeing an end of stream.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 0;
			}
			for (int i = 0; i < n; i += 2) {
				// The sample index is the byte offset over two, with an amplitude of 8000, stored
				// low byte first.
				short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * ((given + i) / 2) / 16000.0));
				data[offset + i] = (byte) sample;
				data[offset + i + 1] = (byte) (sample >> 8);
			}
			given += n;
			return n;
		}

		void awaitHeard() throws InterruptedException {
			// Waits up to 10 s for every byte to be read, then 100 ms more.
			for (int i = 0; i < 1000 && given < total; i++) {
				Thread.sleep(10);
			}
			Thread.sleep(100);
		}
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Captures every player made, including ones the control creates later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		control = new MultiMediacontrol(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(control);
		record = control.findViewById(R.id.takeAudio_iView_iv);
	}

	private RecordDialog startTake(double seconds) {
		tone = new Tone(seconds);
		ShadowAudioRecord.setSource(tone);
		record.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (RecordDialog) dialog;
	}

	private void end(RecordDialog dialog, int button) throws InterruptedException {
		tone.awaitHeard();
		// The click is followed by idling the main looper, so work the button posted has run
		// before the dialog is checked.
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private int iconOf(ImageView view) {
		// Icons are compared by the resource id each drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void keptTakeIsShownPlayedAndDeleted() throws Exception {
		end(startTake(2), R.id.lib_record_positive);
		MutiMediaInfo info = control.getMediaInfo();
		assertTrue(info.ishaveAudio);
		// A 2 s tone is stored as 20.
		assertEquals(20, info.audioduration);
		assertEquals(R.drawable.lib_record_complet_icon, iconOf(record));
		assertEquals(View.VISIBLE, control.findViewById(R.id.delaudio_iView_iv).getVisibility());
		assertEquals("00:02", ((TextView) control.findViewById(R.id.audioDuration_tView_tv)).getText().toString());
		byte[] head = new byte[2];
		FileInputStream in = new FileInputStream(info.tempAudioPath);
		in.read(head);
		in.close();
		// The file must begin with an MPEG audio frame sync: 0xFF, then a byte whose top three
		// bits are set.
		assertEquals(0xFF, head[0] & 0xFF);
		assertEquals(0xE0, head[1] & 0xE0);

		// Registers the file with the shadow player as 2000 ms long, so preparing and starting
		// succeed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.tempAudioPath), new ShadowMediaPlayer.MediaInfo(2000, 0));
		record.performClick();
		assertTrue(record.getDrawable() instanceof AnimationDrawable);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		// Idling past the 2 s length fires completion, which puts the completed icon back in place
		// of the animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.lib_record_complet_icon, iconOf(record));

		control.findViewById(R.id.delaudio_iView_iv).performClick();
		assertFalse(control.getMediaInfo().ishaveAudio);
		assertNull(control.getMediaInfo().tempAudioPath);
		assertEquals(R.drawable.lib_btn_record_icon_s, iconOf(record));
		// clear removes the recording from the default temp path.
		control.clear();
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/data/com.mesada.ila/pubcontrols/record.mp3").exists());
	}

	@Test
	public void shortOrCancelledTakesAreDropped() throws Exception {
		// A 1 s take is refused with a toast and not kept.
		end(startTake(1), R.id.lib_record_positive);
		assertEquals("录音时间太短了", ShadowToast.getTextOfLatestToast());
		assertFalse(control.getMediaInfo().ishaveAudio);

		// Cancel drops even a 3 s take and restores the record icon.
		end(startTake(3), R.id.lib_record_negative);
		assertFalse(control.getMediaInfo().ishaveAudio);
		assertEquals(R.drawable.lib_btn_record_icon_s, iconOf(record));
	}

	@Test
	public void takeEndsItselfAtFifteenSeconds() throws Exception {
		// A 16 s tone runs past the limit, so the recorder must stop by itself.
		RecordDialog dialog = startTake(16);
		// the recorder ends the take itself, and its end closes the dialog
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertEquals("15秒录音已完成", ShadowToast.getTextOfLatestToast());
		assertTrue(control.getMediaInfo().ishaveAudio);
		// Stopped at 150 tenths, not 160.
		assertEquals(150, control.getMediaInfo().audioduration);
		assertEquals("00:15", ((TextView) control.findViewById(R.id.audioDuration_tView_tv)).getText().toString());
	}

	@Test
	public void unplayableFileLeavesThePlayerIdle() throws Exception {
		end(startTake(2), R.id.lib_record_positive);
		// The shadow player now throws when this file is set as its source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(control.getMediaInfo().tempAudioPath), new IOException("bad"));
		int made = players.size();
		record.performClick();
		// the player is made anew and left idle, so each tap tries again
		assertEquals(made + 1, players.size());
		// Setting the source failed, so the new player never got past IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(players.get(made)).getState());
		record.performClick();
		// A second tap creates yet another player.
		assertEquals(made + 2, players.size());
	}
}
