/*
 * Reads text files from external storage. The constructor records once whether storage is mounted,
 * along with the storage root and app files paths. The two read methods resolve a name against
 * that root and return a list of lines or the raw text. isAvaiableSpace checks free space on its
 * own, without an instance.
 */
package net.bravoria.UI.fragment.molde;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

	private String SDPATH;
	private Context context;
	private String FILESPATH;
	private boolean hasSd = false;

	public FileHelper(Context context) {
		super();
		this.context = context;
		// Read once here; HasSd keeps returning this value even if storage is later mounted or
		// removed.
		hasSd = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// 得到当前手机的存储卡位置
		SDPATH = Environment.getExternalStorageDirectory().getPath();
		FILESPATH = this.context.getFilesDir().getPath();// 得到安装应用的文件夹
	}

	/**
	 * 读sd中的文件
	 */
	public List<String> readSDFile(String fileName) {
		StringBuffer stuffer = new StringBuffer();
		List<String> list = null;
		// java.io.File collapses the doubled separator, so "a.txt" resolves to the storage root
		// plus /a.txt.
		File file = new File(SDPATH + "//" + fileName);
		try {
			// Decodes as UTF-8, and readLine strips the line terminator from each element.
			InputStreamReader fis = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader reader = new BufferedReader(fis);
			String msg = null;
			list = new ArrayList<String>();
			// The inner loop reads to the end, so the outer loop runs at most once.
			while (reader.ready()) {
				
				while ((msg = reader.readLine()) != null) {
				 
					
					list.add(msg);

				}
				 
			}
			fis.close();
			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null on any open or read error, but an empty list for an empty file.
		return null;
	}

	/**
	 * 判读内存卡空间是否存在
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division floors to whole megabytes: 51200 free blocks of 4096 bytes give
			// 200, and a request for 200 returns false because the test is strictly greater.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}

	public boolean HasSd() {
		return hasSd;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public String getFILESPATH() {
		return FILESPATH;
	}
	
	public String readSDFile1(String fileName) {
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		try {
			FileInputStream fis = new FileInputStream(file);
			
			int c;
			while ((c = fis.read()) != -1) {
				// Each byte becomes one char of the same value, so a character encoded in several
				// bytes comes back as several chars.
				sb.append((char) c);   
			}
			
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// Gives an empty string when the file can't be opened, and the text read so far if reading
		// fails midway.
		return sb.toString();
	}

}
