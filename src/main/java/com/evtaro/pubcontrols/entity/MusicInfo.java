/*
 * Plain holder for a song's name, with getter and setter.
 */
package com.evtaro.pubcontrols.entity;

/**
 * 歌曲信息
 */
public class MusicInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
