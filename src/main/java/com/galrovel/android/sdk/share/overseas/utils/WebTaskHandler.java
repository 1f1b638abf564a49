/*
 * Turns a WebParamsMapBuilder map into one HTTP exchange: doInBackground copies the map, takes out
 * the url, encodes the rest as a query, and returns the body or null; onPostExecute logs when
 * debug is on and passes the body and url to the task.
 */
package com.galrovel.android.sdk.share.overseas.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the request that WebParamsMapBuilder built off the UI thread, as a GET or, with post, a form
 * POST, and hands the answer, or null on any failure, to the task on the UI thread.
 */
public class WebTaskHandler extends AsyncTask<Map<String, Object>, Void, String> {
	private final WebTask task;
	private final boolean post;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it, so the task
	 * gets the url that was asked.
	 */
	private String url;

	public WebTaskHandler(Context context, WebTask task, boolean post) {
		this.task = task;
		this.post = post;
	}

	@Override
	protected String doInBackground(Map<String, Object>... maps) {
		// Copies the map so removing "url" leaves the caller's map as it was; only the first map
		// given to execute is used.
		Map<String, Object> params = new LinkedHashMap<String, Object>(maps[0]);
		url = (String) params.remove("url");
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Keys go in as given and values URL-encoded: gameid=12 and version "1.0 b" give
				// gameid=12&version=1.0+b.
				query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			// A GET with no parameters keeps the bare url; a POST sends the query as its body
			// instead.
			HttpURLConnection connection = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (post) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(query.toString().getBytes("UTF-8"));
			}
			// Any final status other than 200 counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decodes the whole body as UTF-8, whatever charset the server names.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (GalrovelUtil.debug) {
			Log.d("GalrovelShare", url + " -> " + result);
		}
		// Runs on the UI thread; a null result stands for any failure above.
		task.doTask(result, url);
	}
}
