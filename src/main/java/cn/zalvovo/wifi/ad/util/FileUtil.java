package cn.zalvovo.wifi.ad.util;

import java.io.File;

public final class FileUtil {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean isDirectoryExist(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * 删除文件夹及其中的所有文件
	 */
	public static void deleteFolder(String path) {
		if (path == null) {
			return;
		}
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFolder(file.getPath());
			}
		}
		folder.delete();
	}
}
