package com.gardebex.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 把一个文件压缩成 zip 包，包内只有这一个文件（以原文件名为条目名）
	 */
	public static void zip(String srcFilePath, String zipFilePath) throws IOException {
		File src = new File(srcFilePath);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			zos.putNextEntry(new ZipEntry(src.getName()));
			InputStream is = new FileInputStream(src);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) != -1) {
					zos.write(buffer, 0, count);
				}
			} finally {
				is.close();
			}
			zos.closeEntry();
		} finally {
			zos.close();
		}
	}
}
