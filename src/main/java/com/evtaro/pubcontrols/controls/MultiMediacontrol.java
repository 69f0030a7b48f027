/*
 * Builds a compound attachment widget with one photo slot and one voice-memo slot, each with its
 * own delete button and captions. Tapping an empty slot starts the camera or a recording dialog;
 * tapping a filled slot opens the full image or plays the clip. The shared MutiMediaInfo holds the
 * flags and temp paths that the show and init methods read and rewrite, and getMediaInfo hands it
 * out. The recorder gets mHandler through setHandle. A new photo is picked up by
 * getImageFromCamara, or by initLocalImg when the file is under five seconds old. setActivity must
 * be called before a photo can be taken.
 */
package com.evtaro.pubcontrols.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.evtaro.pubcontrols.R;
import com.evtaro.pubcontrols.ViewImageActivity;
import com.evtaro.pubcontrols.asyncimg.AsyncBitmapLoader;
import com.evtaro.pubcontrols.dialogs.RecordDialog;
import com.evtaro.pubcontrols.entity.MutiMediaInfo;
import com.evtaro.pubcontrols.player.MyAudioPlayer;
import com.evtaro.pubcontrols.utils.FileUtil;
import com.evtaro.pubcontrols.utils.LogTag;
import com.evtaro.pubcontrols.utils.MyThumbnailUtils;
import com.evtaro.pubcontrols.utils.Pub_CommonUtils;
import com.evtaro.pubcontrols.utils.ToastUtil;

import java.io.File;

public class MultiMediacontrol extends LinearLayout implements View.OnClickListener {
	private Context context;
	private Activity activity;//调用该类的activity
	private MP3Recorder mp3Recorder;//录音工具类
	private RecordDialog dialog;//录音对话框

	private AsyncBitmapLoader mAsyncBitmapLoad;
	private ImageView takePhoto_iView;
	private ImageView takeAudio_iView;
	private ImageView del_Photo_iView;
	private ImageView del_Audio_iView;
	private TextView audioDuration_tView;
	private MyAudioPlayer player;//录音回放工具类
	private TextView photoTop_tView;
	private TextView photoButtom_tView;
	private TextView audioTop_tView;
	private TextView audioButtom_tView;
	/**
	 * Guards the photo slot against double taps. It is set on the first tap and cleared by
	 * setImageClickeable, setMediaInfo and every onMeasure pass.
	 */
	private boolean takePhoto_clicked;
	/**
	 * Set when initLocalImg finds a photo written in the last five seconds; nothing in this class
	 * clears it.
	 */
	public boolean isJustWakeUp;

	private static final int MAX_DURATION = 150;

	public final static int MSG_GETIMG_INIT = 10;
	public final static int MSG_GETIMG_OK = 11;
	public final static int MSG_GETIMG_FAIL = 12;

	public final static int MSG_GETAUDIO_INIT = 20;
	public final static int MSG_GETAUDIO_OK = 21;
	public final static int MSG_GETAUDIO_FAIL = 22;
	public final static int GET_PHOTO = 30;

	/**
	 * Cached 130x130 thumbnail of the current photo; null means showSmallImg must build a new one.
	 */
	private Bitmap small_bitmap;
	private MutiMediaInfo mediaInfo = new MutiMediaInfo();
	private Handler pubHandler; //默认消息主handler 

	public void setShowText(String imgTopStr, String imgButtomStr, String audioTopStr, String audioButtomStr) {
		photoTop_tView.setText(imgTopStr);
		photoButtom_tView.setText(imgButtomStr);
		audioTop_tView.setText(audioTopStr);
		audioButtom_tView.setText(audioButtomStr);
	}

	public void setImageClickeable() {
		takePhoto_clicked = false;
	}

	public MultiMediacontrol(Context context) {
		this(context, null);
		this.context = context;
		init();
	}

	public MultiMediacontrol(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflating with attachToRoot true makes this LinearLayout the parent, so the ids below
		// are found in its own tree.
		LayoutInflater.from(context).inflate(R.layout.lib_mutimedia_control_layout, this, true);
		takePhoto_iView = (ImageView) this.findViewById(R.id.takePhoto_iView_iv);
		takeAudio_iView = (ImageView) this.findViewById(R.id.takeAudio_iView_iv);
		del_Photo_iView = (ImageView) this.findViewById(R.id.delphoto_iView_iv);
		del_Audio_iView = (ImageView) this.findViewById(R.id.delaudio_iView_iv);

		photoTop_tView = (TextView) this.findViewById(R.id.photoTop_tView_tv);
		photoButtom_tView = (TextView) this.findViewById(R.id.photoButtom_tView_tv);

		audioTop_tView = (TextView) this.findViewById(R.id.audioTop_tView_tv);
		audioButtom_tView = (TextView) this.findViewById(R.id.audioButtom_tView_tv);
		audioDuration_tView = (TextView) this.findViewById(R.id.audioDuration_tView_tv);

		takePhoto_iView.setOnClickListener(this);
		takeAudio_iView.setOnClickListener(this);
		del_Photo_iView.setOnClickListener(this);
		del_Audio_iView.setOnClickListener(this);

		// Runs after the views are found because init resets them. mHandler is already set here,
		// since field initializers run right after super.
		init();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Order matters: the recorder must exist before initAudio hands it mHandler, and
	 * mAsyncBitmapLoad must be set before initLocalImg uses it.
	 */
	private void init() {
		this.mp3Recorder = new MP3Recorder(MAX_DURATION, context);
		this.player = new MyAudioPlayer();
		initAudio();
		initImage();
		this.mAsyncBitmapLoad = AsyncBitmapLoader.getInstance();
		player.setCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				initPlayer();
				LogTag.e("setCompletionListener", "------nCompletion-----");
			}
		});
		initLocalImg();
	}

	// 若临时照片文件是5秒内刚生成的，直接作为已拍照片显示
	private void initLocalImg() {
		String defaultpath = Pub_CommonUtils.getDefaultTempPath(context, 0);
		File file = new File(defaultpath);
		if (file.exists()) {
			// Age test in milliseconds. A file written 3000 ms ago passes (3000 < 5000) and is
			// shown as the current photo; one 7000 ms old is ignored.
			if (System.currentTimeMillis() - file.lastModified() < 5 * 1000) {
				isJustWakeUp = true;
				mediaInfo.ishaveImg = true;
				LogTag.e("initLocalImg", "-----刚刚拍完照片---------------");
				mediaInfo.tempImgPath = defaultpath;
				mAsyncBitmapLoad.saveImage2Roate(context, mediaInfo.tempImgPath);
				// The return value is ignored because the call also stores the thumbnail in
				// small_bitmap. showSmallImg, reached later through MSG_GETIMG_OK, then reuses it
				// instead of decoding again.
				getSmallPicFromPath();
				mHandler.sendEmptyMessage(MSG_GETIMG_OK);
			} else {
				LogTag.e("initLocalImg", "---文件存在， 但是拍照时间比较久了--------------");
			}
		} else {
			LogTag.e("initLocalImg", "---文件bu 存在--------------");
		}
	}

	/**
	 * Resets both slots, then removes the temp files for every slot, leaving the widget empty.
	 */
	public void clear() {
		deleteAudio();
		deletePhoto();
		Pub_CommonUtils.clearDefaultTempFile(context);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogTag.e("mHandler", "msg.what=" + msg.what);
			// Codes 1, 2, 5 and 6 are not defined in this class; this handler is the one given to
			// the recorder in initAudio.
			switch (msg.what) {
			case MSG_GETIMG_INIT:
				initImage();
				break;
			case MSG_GETIMG_OK:
				showSmallImg();
				break;
			case 5:
				deleteAudio();
				break;
			case 1:
				initAudio();
				break;
			case 2:
				// A cancelled recording, whether too short or dismissed with the cancel button,
				// leaves the audio slot as it is. In both cases the dialog is closed.
				if (!mp3Recorder.isCanceled) {
					showAudio();
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 6:
				// Shows the clip with a toast; unlike case 2, the dialog is not dismissed here.
				ToastUtil.show(context, "15秒录音已完成");
				showAudio();
				break;
			}

		};
	};

	/**
	 * Paths are nulled when their flag is false, so a caller can rely on the path alone. The live
	 * object is returned, so a caller's edits reach this view.
	 */
	public MutiMediaInfo getMediaInfo() {
		if (!mediaInfo.ishaveAudio) {
			mediaInfo.tempAudioPath = null;
		}
		if (!mediaInfo.ishaveImg) {
			mediaInfo.tempImgPath = null;
		}
		return mediaInfo;
	}

	/**
	 * Replaces the shared state, then redraws both slots from the new flags.
	 */
	public void setMediaInfo(MutiMediaInfo info) {
		this.mediaInfo = info;
		takePhoto_clicked = false;
		// The old thumbnail belongs to the old image, so showSmallImg makes one for the new path.
		small_bitmap = null;
		initView();

	}

	private void initView() {
		if (mediaInfo.ishaveAudio) {
			showAudio();
		} else {
			initAudio();
		}
		if (mediaInfo.ishaveImg) {
			showSmallImg();
		} else {
			initImage();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass, so each new layout re-enables photo taps.
		takePhoto_clicked = false;
		LogTag.e("onMeasure", "takePhoto_clicked=" + takePhoto_clicked);
	}

	public void onClick(View v) {
		if (v == takePhoto_iView) {
			// Only the first tap is acted on until the flag is cleared; the audio slot has no such
			// guard.
			if (!this.takePhoto_clicked) {
				this.takePhoto_clicked = true;
				if (mediaInfo.ishaveImg) {
					showFullImg();
				} else {
					takePhoto();
				}
			}
		} else if (v == del_Photo_iView) {
			deletePhoto();
		} else if (v == takeAudio_iView) {
			if (mediaInfo.ishaveAudio) {
				playAudio();
			} else {
				recordAudio();
			}
		} else if (v == del_Audio_iView) {
			deleteAudio();
		} 
	}

	private void recordAudio() {
		showRecordDialog(context);
	}

	public void playAudio() {
		if (mediaInfo.ishaveAudio) {
			// Playback starts only from state 0, the value initPlayer sets, so a tap during
			// playback does nothing. Completion, a missing file or a failure brings back the
			// completed icon.
			if (player.playerState == 0) {// 播放
				takeAudio_iView.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_animation_player));
				AnimationDrawable animationDrawable = (AnimationDrawable) takeAudio_iView.getDrawable();
				animationDrawable.start();
				if (FileUtil.isExistFile(mediaInfo.tempAudioPath)) {
					try {
						player.setData(mediaInfo.tempAudioPath);
						player.playAudio();
					} catch (Exception e) {
						e.printStackTrace();
						// On failure the player is reset so a later tap can try again, and the icon
						// comes back.
						player.reinit();
						initPlayer();
					}
				} else {
					// A missing file ends at once with the static icon, while ishaveAudio stays
					// true.
					initPlayer();
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void stopPlayer() {
		// Only state 1 is stopped. Stop errors are ignored, and the state and icon are reset
		// either way.
		if (player.playerState == 1) {
			try {
				if (player != null) {
					player.stopPlayer();
				}
			} catch (Exception e) {
			}
			initPlayer();
		}
	}

	private void deleteAudio() {
		// The flags are cleared first, then the player stops, then initAudio resets the icons and
		// registers mHandler with the recorder again.
		mediaInfo.ishaveAudio = false;
		mediaInfo.tempAudioPath = null;
		stopPlayer();
		initAudio();
	}

	private void takePhoto() {
		// The old slot-0 file is removed first, so getImageFromCamara finds a file only if the
		// camera wrote a new one.
		Pub_CommonUtils.clearDefaultTempFile(context, 0);
		mediaInfo.tempImgPath = Pub_CommonUtils.getDefaultTempPath(context, 0);
		LogTag.e("takePhoto", "mediaInfo.tempImgPath =" + mediaInfo.tempImgPath);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		Bundle bundle = new Bundle();
		File out = new File(mediaInfo.tempImgPath);
		Uri imUri = Uri.fromFile(out);
		// The camera writes the full image to this file Uri instead of returning it in the result.
		bundle.putParcelable(MediaStore.EXTRA_OUTPUT, imUri);
		intent.putExtras(bundle);
		try {
			// If setActivity was never called, the resulting exception is caught here as well and
			// the toast is shown.
			activity.startActivityForResult(intent, GET_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(context, "无法获取拍摄的照片，请检查您的相机功能是否正常");
		}
	}

	private void showFullImg() {
		Intent intent = new Intent(context, ViewImageActivity.class);
		intent.putExtra("path", mediaInfo.tempImgPath);
		context.startActivity(intent);
	}

	private void deletePhoto() {
		if (mediaInfo.ishaveImg) {
			mediaInfo.ishaveImg = false;
			mediaInfo.tempImgPath = null;
			small_bitmap.recycle();
			small_bitmap = null;
			System.gc();
			System.gc();
			System.gc();
			initImage();
		}
	}

	private void showSmallImg() {
		LogTag.e("showSmallImg", "mediaInfo.tempImgPath====" + mediaInfo.tempImgPath);
		if (mediaInfo.ishaveImg) {
			if (small_bitmap == null) {
				small_bitmap = getSmallPicFromPath();
			}
			takePhoto_iView.setImageBitmap(small_bitmap);
		}
		del_Photo_iView.setVisibility(View.VISIBLE);
	}

	private Bitmap getSmallPicFromPath() {
		// Decodes the image from the path, then scales it to a 130x130 thumbnail. The result is
		// also stored in small_bitmap, which initLocalImg and getImageFromCamara rely on.
		small_bitmap = mAsyncBitmapLoad.setImage2Roate(context, mediaInfo.tempImgPath);
		small_bitmap = MyThumbnailUtils.extractThumbnail(small_bitmap, 130, 130);
		return small_bitmap;
	}

	private void initImage() {
		// Empty photo state: the flag is cleared, the delete button is hidden and the camera icon
		// is shown.
		mediaInfo.ishaveImg = false;
		del_Photo_iView.setVisibility(View.GONE);
		takePhoto_iView.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_btn_photo_icon_s));
	}

	private void initAudio() {
		mediaInfo.ishaveAudio = false;
		del_Audio_iView.setVisibility(View.GONE);
		audioDuration_tView.setVisibility(View.GONE);
		// Each reset registers mHandler with the recorder again.
		mp3Recorder.setHandle(mHandler);
		takeAudio_iView.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_btn_record_icon_s));
	}

	private void initPlayer() {
		player.playerState = 0;
		takeAudio_iView.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_record_complet_icon));
	}

	private void showAudio() {
		// Takes the path and duration from the recorder, replacing those in mediaInfo. A duration
		// of 0 returns the slot to empty.
		mediaInfo.tempAudioPath = mp3Recorder.getRecordPath();
		mediaInfo.audioduration = mp3Recorder.getDuration();

		if (mediaInfo.audioduration == 0) {
			initAudio();

		} else {
			mediaInfo.ishaveAudio = true;
			takeAudio_iView.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_record_complet_icon));
			del_Audio_iView.setVisibility(View.VISIBLE);
			audioDuration_tView.setVisibility(View.VISIBLE);
			// The duration is divided by ten for display: 85 gives "00:0" + 8 = "00:08", and 123
			// gives "00:" + 12 = "00:12".
			if (mediaInfo.audioduration < 100) {
				audioDuration_tView.setText("00:0" + mediaInfo.audioduration / 10);
			} else {
				audioDuration_tView.setText("00:" + mediaInfo.audioduration / 10);
			}
		}
	}

	// 显示录音提示框
	private void showRecordDialog(final Context context) {
		// Clears the slot-1 temp file and the last duration and path. Recording then starts before
		// the dialog appears and runs while the dialog is open.
		Pub_CommonUtils.clearDefaultTempFile(context, 1);
		mediaInfo.audioduration = 0;
		mediaInfo.tempAudioPath = null;
		dialog = RecordDialog.createDialog(context);
		mp3Recorder.start();
		dialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mp3Recorder.stop();
				mediaInfo.audioduration = mp3Recorder.getDuration();
				// A take under 15, in the recorder's duration units, is cancelled with a toast and
				// keeps no path; a longer take stores the recorder's path.
				if (mp3Recorder.getDuration() < 15) {
					Toast.makeText(context, "录音时间太短了", Toast.LENGTH_SHORT).show();
					mp3Recorder.cancel();
				} else {
					mediaInfo.tempAudioPath = mp3Recorder.getRecordPath();
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mp3Recorder.cancel();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void getImageFromCamara() {

		// The old thumbnail is recycled and the field cleared, so a recycled bitmap is never shown.
		if (small_bitmap != null) {
			small_bitmap.recycle();
			small_bitmap = null;
			System.gc();
			System.gc();
			System.gc();
		}

		String defaultpath = Pub_CommonUtils.getDefaultTempPath(context, 0);

		File file = new File(defaultpath);
		// If the slot-0 file exists it counts as a successful capture; otherwise the photo slot
		// returns to empty.
		if (file.exists()) {
			mediaInfo.ishaveImg = true;
			LogTag.e("getImageFromCamara", "mediaInfo.tempImgPath====" + mediaInfo.tempImgPath);
			mediaInfo.tempImgPath = defaultpath;
			mAsyncBitmapLoad.saveImage2Roate(context, mediaInfo.tempImgPath);
			getSmallPicFromPath();
			mHandler.sendEmptyMessage(MSG_GETIMG_OK);
		} else {
			LogTag.e("getImageFromCamara", "文件不存在 file=" + file.getPath());
			dont_getImageFromCamara();
		}
	}

	/**
	 * Returns the photo slot to empty and drops its path.
	 */
	public void dont_getImageFromCamara() {
		mediaInfo.ishaveImg = false;
		mediaInfo.tempImgPath = null;
		initImage();
	}

}
