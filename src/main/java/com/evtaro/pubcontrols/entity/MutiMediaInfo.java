package com.evtaro.pubcontrols.entity;

/**
 * What MultiMediacontrol holds: a photo and a voice take, each with its flag and temp file.
 */
public class MutiMediaInfo {
	public boolean ishaveImg;
	public boolean ishaveAudio;
	public String tempImgPath;
	public String tempAudioPath;
	public int audioduration;//录音时长，单位0.1秒
}
