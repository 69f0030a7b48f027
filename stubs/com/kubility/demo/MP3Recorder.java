/*
 * Stand-in for the outside MP3 recorder that MultiMediacontrol uses, whose native encoder can't be
 * had here. It records for real from android.media.AudioRecord (mono, 16-bit PCM) and encodes MP3
 * with jump3r's LameEncoder into Pub_CommonUtils.getDefaultTempPath(context, 1). It tells the
 * handler 1 when recording starts, 6 when maxDuration is reached, 2 when a recording ends and 5
 * when it fails.
 */
package com.kubility.demo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.evtaro.pubcontrols.utils.Pub_CommonUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
	private static final int SAMPLE_RATE = 16000;

	public boolean isCanceled;
	private final int maxDuration;
	private final Context context;
	private Handler handler;
	private Thread thread;
	private volatile boolean isRecording;
	private volatile int duration;
	private String recordPath;

	/** maxDuration in tenths of a second */
	public MP3Recorder(int maxDuration, Context context) {
		this.maxDuration = maxDuration;
		this.context = context;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		isCanceled = false;
		duration = 0;
		recordPath = Pub_CommonUtils.getDefaultTempPath(context, 1);
		isRecording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		thread.start();
	}

	/** Returns once the file is complete. */
	public void stop() {
		isRecording = false;
		try {
			if (thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void cancel() {
		isCanceled = true;
		stop();
		if (recordPath != null) {
			new File(recordPath).delete();
		}
	}

	public String getRecordPath() {
		return recordPath;
	}

	/** Tenths of a second of audio recorded. */
	public int getDuration() {
		return duration;
	}

	private void record() {
		AudioRecord audioRecord = null;
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		boolean ok = false;
		try (FileOutputStream out = new FileOutputStream(recordPath)) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length,
					AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IOException("AudioRecord did not start");
			}
			send(1);
			long samples = 0;
			long maxSamples = (long) maxDuration * SAMPLE_RATE / 10;
			while (isRecording) {
				int n = audioRecord.read(pcm, 0, (int) Math.min(pcm.length, (maxSamples - samples) * 2));
				if (n < 0) {
					throw new IOException("AudioRecord read " + n);
				}
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				samples += n / 2;
				duration = (int) (samples * 10 / SAMPLE_RATE);
				if (duration >= maxDuration) {
					isRecording = false;
					send(6);
				}
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			ok = true;
		} catch (Exception e) {
			Log.e("MP3Recorder", "recording failed", e);
		} finally {
			isRecording = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
			encoder.close();
		}
		send(ok ? 2 : 5);
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
