package com.gardebex.uploadservice.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * 把 zip 包解压到 destDir 目录下（保持包内的相对路径）
	 */
	public static void unzip(String zipFilePath, String destDir) throws IOException {
		File dest = new File(destDir);
		String destPath = dest.getCanonicalPath();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
					throw new IOException("Zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int count;
					while ((count = zis.read(buffer)) != -1) {
						os.write(buffer, 0, count);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
