/*
 * Downloads url into dir/fileName, resuming from the file's current length with an HTTP Range
 * request, and reports whole-percent progress to updater.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载: the bytes already in the file are kept and only the rest is asked for.
 */
public class BreakpointResumeDownloader {
	/** Results: downloaded now, or the file was already whole; otherwise a failure. */
	public static final int DOWNLOADED = 0, NETWORK_FAILED = 1, SERVER_FAILED = 2, ALREADY_COMPLETE = 3;

	public interface DownloadProgressUpdater {
		void downloadProgressUpdate(int progress);
	}

	public static int doBreakpointResumeDownload(Context context, String url, String dir, String fileName,
			DownloadProgressUpdater updater) {
		File file = new File(dir, fileName);
		// Missing parent folders are created. The file's length, 0 when it does not exist, is
		// where the download resumes.
		file.getParentFile().mkdirs();
		try {
			long done = file.length();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 15-second limits for connecting and for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			// A 416 for a range that starts at the file's end means nothing is left to fetch; when
			// the file is empty, 416 falls through to SERVER_FAILED instead.
			if (code == 416 && done > 0) {
				return ALREADY_COMPLETE;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return SERVER_FAILED;
			}
			// A 200 answer carries the whole file, so the file is rewritten from the start; only a
			// 206 appends.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			done = append ? done : 0;
			// Total is the bytes kept plus the bytes announced; for example, 400 kept and 600 to
			// come give 1000, so after 100 new bytes progress is 50.
			long total = done + connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			byte[] buffer = new byte[8192];
			int reported = -1;
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				done += n;
				int progress = (int) (done * 100 / total);
				// updater is called only when the whole percentage changes, not for every buffer.
				if (progress != reported) {
					reported = progress;
					updater.downloadProgressUpdate(progress);
				}
			}
			out.close();
			in.close();
			return DOWNLOADED;
		} catch (Exception e) {
			// Any exception, timeouts and write errors included, is reported as a network failure;
			// bytes already written stay in the file for the next resume.
			return NETWORK_FAILED;
		}
	}
}
