// Stand-in for the WeChat SDK: an image file to share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
