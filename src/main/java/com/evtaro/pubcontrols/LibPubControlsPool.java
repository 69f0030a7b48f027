/*
 * Shared constants: a default icon directory path computed once when the class loads, and four
 * distinct integer codes for popup-window events.
 */
package com.evtaro.pubcontrols;

import com.evtaro.pubcontrols.utils.Pub_CommonUtils;

public class LibPubControlsPool {

	public static String DEFAULT_ICON_PATH = Pub_CommonUtils.getFileSavePath("icon");

	public static final int POPWINDOW_DELETE_SINGLE = 101010;
	public static final int POPWINDOW_DELETE_ALL_MUSIC = 101011;
	public static final int POPWINDOW_LIST_CLICK = 101012;
	public static final int POPWINDOW_MENU_CLICK = 101013;
}
