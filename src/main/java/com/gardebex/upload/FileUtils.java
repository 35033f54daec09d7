package com.gardebex.upload;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * 在 SD 卡根目录下建好 dirPath 目录
	 */
	public FileUtils(String dirPath) {
		new File(getSDCardRoot() + dirPath).mkdirs();
	}

	/**
	 * SD 卡根目录，以路径分隔符结尾
	 */
	public String getSDCardRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 在 SD 卡的 dirPath 目录下创建文件（已存在则沿用）
	 */
	public File createFileInSDCard(String fileName, String dirPath) throws IOException {
		File dir = new File(getSDCardRoot() + dirPath);
		dir.mkdirs();
		File file = new File(dir, fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 手机内部存储（data 分区）可用的字节数
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
