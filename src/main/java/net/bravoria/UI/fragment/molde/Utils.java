package net.bravoria.UI.fragment.molde;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存的文件工具
 */
public class Utils {
	/** 返回LeNeng下的缓存文件夹，没有就创建 */
	public static File createFile(Context context, String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/LeNeng/" + dirName);
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileExists(File dir, String name) {
		return new File(dir, name).exists();
	}

	/** 保存图片；下载失败时图片为空，不保存 */
	public static void saveBitmap(File dir, String name, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
