/*
 * Fetches one byte range over a URLConnection using a Range header and writes it at the same
 * offset in a shared file, so instances with consecutive threadNo values can fill one file in
 * parallel. A caller polls getDownloadLength for progress and isCompleted to learn that the thread
 * has stopped; a downloadLength below blockSize after completion means the block was cut short.
 */
package com.zenronix.gx.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads block threadNo (counted from 1) of blockSize bytes of url into its place in file.
 * isCompleted turns true when the thread stops, also after a network error.
 */
public class FileDownloadThread extends Thread {

	private final URL url;
	private final File file;
	private final int blockSize;
	private final int threadNo;
	private volatile int downloadLength;
	private volatile boolean completed;

	public FileDownloadThread(URL url, File file, int blockSize, int threadNo) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.threadNo = threadNo;
	}

	@Override
	public void run() {
		// Example: blockSize 1000 and threadNo 3 give bytes 2000 to 2999; the long cast keeps
		// large offsets from overflowing int.
		long start = (long) blockSize * (threadNo - 1);
		long end = start + blockSize - 1;
		RandomAccessFile raf = null;
		InputStream in = null;
		try {
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			in = new BufferedInputStream(conn.getInputStream());
			// Each thread opens its own RandomAccessFile in rw mode, which creates the file if it
			// is absent, and writes only inside its own range.
			raf = new RandomAccessFile(file, "rw");
			raf.seek(start);
			byte[] buf = new byte[8192];
			int n;
			long remaining = end - start + 1;
			// Each read is capped at the bytes still owed, so even a server that ignores Range and
			// sends the whole file cannot make this thread write past the end of its block.
			while (remaining > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, remaining))) != -1) {
				remaining -= n;
				raf.write(buf, 0, n);
				// volatile makes the count visible to a polling thread; += is not atomic, but only
				// this thread writes the field.
				downloadLength += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (raf != null) raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set in finally so that it turns true after success and failure alike.
			completed = true;
		}
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	public boolean isCompleted() {
		return completed;
	}
}
