package com.gardebex.uploadservice.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

	public static final String FIRST_DIR = "SearchDict";
	public static final String SECOND_DIR = "Download";
	public static final String THIRD_DIR = "File";
	public static final String JPG_SUFFIX = ".zip";
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
	public static final String DISK_A_PATH = Environment.getExternalStorageDirectory().toString();
	public static final String DISK_B_PATH = Environment.getExternalStorageDirectory().toString();

	/**
	 * 判断SD卡是否存在
	 * 
	 */
	public static boolean isSDCardExsist() {
		boolean sdIsExsit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdIsExsit) {
			System.out.println("有SDCARD_PATH");
		} else {
			System.out.println("没有SDCARD_PATH");
		}
		return sdIsExsit;
	}

	/**
	 * 删除目录下所有（递归）的文件
	 * 
	 */
	public static void DeleteAllFile() {
		File SdCardFile = new File(SDCARD_PATH + File.separator + FIRST_DIR);
		DeleteFile(SdCardFile);
		File DiskBFile = new File(DISK_B_PATH + File.separator + FIRST_DIR);
		DeleteFile(DiskBFile);

	}

	/**
	 * 删除该File目录下所有（递归）的文件
	 * @param file
	 */
	private static void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();

				if (files == null || files.length == 0) {
					file.delete();
				} else {
					for (File childFile : files) {
						DeleteFile(childFile);
					}
					file.delete();
				}
			}
		}
	}

	/**
	 * 获取图片存储的路径
	 * 
	 */
	public static String getPicFilePath() {
		// 图片存储路径
		String picPath = null;
		if (isSDCardExsist() && !isSpaceFillUp(SDCARD_PATH)) {
			System.out.println("SDCARD_PATH************************");
			createFilePath(SDCARD_PATH);
			picPath = SDCARD_PATH + File.separator + "SearchDict"
					+ File.separator + "Download" + File.separator + "File"
					+ File.separator + "SearchDict" + JPG_SUFFIX;
		} else if (!isSpaceFillUp(DISK_B_PATH)) {

			System.out.println("DISK_B_PATH**************************");
			createFilePath(DISK_B_PATH);
			picPath = DISK_B_PATH + File.separator + "SearchDict"
					+ File.separator + "Download" + File.separator + "File"
					+ File.separator + "SearchDict" + JPG_SUFFIX;

		}

		return picPath;
	}

	/**
	 * 网络图片下载保存到本地后的路径
	 * 
	 */
	public static File writeFromInput(String path, InputStream is) {
		File resultFile = null;
		OutputStream os = null;
		try {
			int buffer_size = 1024 * 4;

			try {
				resultFile = new File(path);
				os = new FileOutputStream(resultFile);

				try {

					byte[] bytes = new byte[buffer_size];
					for (;;) {
						int count = is.read(bytes);
						if (count == -1) {
							break;
						} else {
							os.write(bytes, 0, count);
						}

					}
					os.flush();

				} catch (Exception exc) {

					exc.printStackTrace();

				}

			} catch (Exception exc) {
				exc.printStackTrace();
			}

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return resultFile;
	}

	/**
	 * 判断路径所在存储的可用空间是否小于5MB
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isSpaceFillUp(String filePath) {
		boolean isFillUp = false;

		StatFs data = new StatFs(filePath + File.separator);
		System.out.println("data.getPath()  ");

		int size = data.getBlockSize();
		int availeBlock = data.getAvailableBlocks();
		float f = availeBlock / 1024.0f * size;
		long space = (long) f;
		System.out.println("***********" + filePath + " 空间大小：  " + space + "KB"
				+ "   块大小： " + size + "byte");
		if (space < 5 * 1024) {
			System.out.println("path " + filePath + " is FILLUP");
			isFillUp = true;
		}
		return isFillUp;
	}

	/**
	 * 创建三级目录
	 * 
	 */
	public static void createFilePath(String SpecSDCARD_PATH) {
		File dirFirstFile = new File(SpecSDCARD_PATH + File.separator
				+ FIRST_DIR + File.separator);
		System.out.println(dirFirstFile.getPath() + " is success to create filedir ?"
				+ dirFirstFile.mkdir());
		File dirSecondFile = new File(SpecSDCARD_PATH + File.separator
				+ "SearchDict" + File.separator + SECOND_DIR + File.separator);
		System.out.println(dirSecondFile.getPath() + "is success to create filedir ?"
				+ dirSecondFile.mkdir());
		File dirThridFile = new File(SpecSDCARD_PATH + File.separator
				+ "SearchDict" + File.separator + SECOND_DIR + File.separator
				+ THIRD_DIR + File.separator);
		System.out.println(dirThridFile.getPath() + "is success to create filedir ?"
				+ dirThridFile.mkdir());
	}

	/**
	 * 从图片路径list中获取图片的最大的角标值
	 * 
	 * @param mPicFileLists
	 * @return int
	 */
	public static int getPictureFileIndex(List<String> mPicFileLists) {
		int pIndex = 0;
		int pLastIndex = 0;
		String pLastIndexStr = "0";
		// 獲取最后角標值
		Iterator<String> it = mPicFileLists.iterator();
		while (it.hasNext()) {
			String subStr = it.next();
			System.out.println(" path : " + subStr);
			if (subStr.contains(JPG_SUFFIX)) {

				pLastIndexStr = getNumbers(subStr);
				pLastIndex = Integer.parseInt(pLastIndexStr);
				if (pLastIndex > pIndex) {
					pIndex = pLastIndex;
				}
			}
		}
		return pIndex;
	}

	/**
	 * 从字符串中提取数字
	 * 
	 * @param content
	 * @return 第一段连续数字，没有则为空串
	 */
	public static String getNumbers(String content) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}
}
