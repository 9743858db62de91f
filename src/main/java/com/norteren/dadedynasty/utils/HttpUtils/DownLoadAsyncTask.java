/*
 * Downloads a file off the UI thread and reports the outcome to a listener on the UI thread.
 * doInBackground hands all constructor inputs to DownLoadFile.getFileFromServer and records an
 * error message if it throws. onPostExecute then checks the file's MD5 against the expected hash
 * before calling downLoadSuccess or downLoadFailure.
 */
package com.norteren.dadedynasty.utils.HttpUtils;

import android.os.AsyncTask;
import android.util.Log;

import com.norteren.dadedynasty.utils.MD5Utils.GetFileMD5;

import java.io.File;

public class DownLoadAsyncTask extends AsyncTask<String, Void, File> {

	private DownLoadListener loadListener = null;
	private String outPutPath = null;
	private String url = null;
	private String saveName = null;
	private String md5 = null;
	private String errorMsg = null;

	public DownLoadAsyncTask(String md5, String url, String outPutPath,
			String saveName, DownLoadListener loadListener) {
		super();
		this.url = url;
		this.outPutPath = outPutPath;
		this.saveName = saveName;
		this.loadListener = loadListener;
		this.md5 = md5;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File doInBackground(String... params) {
		File file = null;
		try {
			file = DownLoadFile.getFileFromServer(url, outPutPath, saveName,
					loadListener);
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "下载失败!";
		}
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result != null) {
			Log.e("md5", md5);
			// An empty expected hash skips verification and reports success directly. A non-empty
			// hash that differs from the computed one reports a damaged file.
			if (!md5.equals("")) {
				if (GetFileMD5.getFileMD5(result).equals(md5)) {
					loadListener.downLoadSuccess(result);
				} else {
					loadListener.downLoadFailure("文件损坏!");
				}
			} else {
				loadListener.downLoadSuccess(result);
			}
		} else {
			// A null file with no recorded exception message falls back to the wrong-address
			// message.
			loadListener.downLoadFailure(errorMsg != null ? errorMsg : "地址有误!");
		}
	}

}
