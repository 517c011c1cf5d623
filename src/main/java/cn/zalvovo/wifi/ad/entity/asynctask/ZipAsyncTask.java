package cn.zalvovo.wifi.ad.entity.asynctask;

import android.os.AsyncTask;

import cn.zalvovo.wifi.ad.controller.SqliteDao;
import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;
import cn.zalvovo.wifi.ad.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 在后台解压下载好的广告zip到同名文件夹，记下其中index.html的路径并存入数据库，之后删除zip
 */
public class ZipAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private static final String INDEX_HTML = "index.html";

	private FalconAdHtmlEntity mEntity;
	private String mZipPath;

	public void excuteZip(FalconAdHtmlEntity entity, String zipPath) {
		mEntity = entity;
		mZipPath = zipPath;
		execute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File zip = new File(mZipPath);
		File folder = new File(zip.getParent(), zip.getName().substring(0, zip.getName().lastIndexOf('.')));
		try {
			unzip(zip, folder);
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return false;
		} finally {
			zip.delete();
		}
		mEntity.ad_filepath = new File(folder, INDEX_HTML).getPath();
		return SqliteDao.insert(mEntity);
	}

	private static void unzip(File zip, File folder) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
