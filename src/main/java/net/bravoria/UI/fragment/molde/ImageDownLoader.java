package net.bravoria.UI.fragment.molde;

import android.content.Context;

/**
 * 图片下载（图片由阅读页面自己下载并用Utils缓存）
 */
public class ImageDownLoader {
	public ImageDownLoader(Context context) {
	}
}
