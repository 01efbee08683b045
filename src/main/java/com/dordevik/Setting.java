package com.dordevik;

// Placeholders: the real ids and addresses are set for each release.
public class Setting {
	public static final String AID_BANNER360 = "banner360";
	public static final String AID_POP360 = "pop360";
	public static final String ServerURL = "http://localhost/";
	public static final String APPDownloadPage = "http://localhost/download";
	public static final String WECHAT_SHARE_ID = "wxshareid";
}
