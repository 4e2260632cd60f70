/*
 * Streams an HTTP body into a file. A request that fails is wrapped as NetException, while a local
 * read or write failure stays an IOException. The caller passes a Progress to watch the transfer
 * and an AtomicBoolean it can set from another thread to cancel between blocks.
 */
package com.brarevel.tuku.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpUtil3 {

	public interface Progress {
		void doCallback(int status, long downSize, long totalSize);
	}

	/** A request that the server refused or that could not be made. */
	public static class NetException extends Exception {
		public NetException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Writes the body at url to dest, reporting the bytes so far and the total size (0 when the
	 * server gives none) after each block. Stops, leaving a partial file, once isStop is set.
	 */
	public static void downloadFile(String url, File dest, Progress progress, AtomicBoolean isStop)
			throws IOException, NetException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in;
			try {
				in = conn.getInputStream();
			} catch (IOException e) {
				// Only getInputStream is wrapped, so an error status, which makes that call throw,
				// becomes a NetException carrying the url.
				throw new NetException("request failed: " + url, e);
			}
			// getContentLength returns -1 when the length is unknown, and -1 becomes 0 here.
			long totalSize = Math.max(conn.getContentLength(), 0);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				long downSize = 0;
				int n;
				// isStop is checked before each read, so after cancelling at most one more
				// 8192-byte block is written.
				while (!isStop.get() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					downSize += n;
					// The status argument is always 0 here.
					progress.doCallback(0, downSize, totalSize);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// disconnect runs on every path, including the NetException path.
			conn.disconnect();
		}
	}
}
