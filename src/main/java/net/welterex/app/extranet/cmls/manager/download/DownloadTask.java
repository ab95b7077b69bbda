/*
 * Downloads one URL into one file on its own thread and posts every listener call to the main
 * looper, in order: preDownload, updateProcess whenever the whole percent changes, then
 * finishDownload or errorDownload. Pause only sets a volatile flag the read loop checks, and bytes
 * already written stay on disk, so a new task for the same file resumes from them.
 */
package net.welterex.app.extranet.cmls.manager.download;

import android.os.Handler;
import android.os.Looper;

import cn.talretia.lib.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到本地：在后台线程读取，已下载的部分保留，暂停后可继续；
 * 各阶段通过 DownloadTaskListener 在主线程回调。
 */
public class DownloadTask implements Runnable {
	private static final int BUFFER_SIZE = 8 * 1024;

	private final String url;
	private final File file;
	private final DownloadTaskListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private volatile boolean interrupt = false;
	private volatile boolean finished = false;
	private volatile boolean failed = false;
	private volatile long downloadSize;
	private volatile long totalSize;
	private Thread thread;

	public DownloadTask(String url, File file, DownloadTaskListener listener) {
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/** 下载进度 0-100 */
	public int getDownloadPercent() {
		// An unknown or zero total gives 0; e.g. 2500 of 5000 bytes gives 50, computed in long
		// before the cast.
		return totalSize <= 0 ? 0 : (int) (downloadSize * 100 / totalSize);
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isPaused() {
		// A failed run also sets interrupt, so failed is checked to keep errors from counting as
		// paused.
		return interrupt && !finished && !failed;
	}

	public boolean isRunning() {
		return thread != null && thread.isAlive();
	}

	public void start() {
		interrupt = false;
		failed = false;
		thread = new Thread(this, "DownloadTask");
		thread.start();
	}

	/** 暂停，已下载的部分保留 */
	public void pause() {
		interrupt = true;
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				listener.preDownload(DownloadTask.this);
			}
		});
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			file.getParentFile().mkdirs();
			// An existing file's length is the offset to resume from.
			long start = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 200 reply sends the whole file despite the Range, so start goes back to 0 and the
			// file is cut to empty below; 206 keeps the offset, and any other code fails.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new DownloadException("服务器应答 " + code);
			}
			long length = conn.getContentLength();
			// Content-Length counts only the remaining bytes: resuming at 1000 with 4000 left
			// gives 5000; no length gives -1.
			totalSize = length < 0 ? -1 : start + length;
			if (length > 0 && SystemUtils.FileUtils.getDirAvailableSize(file.getParent()) < length) {
				throw new NoMemoryException("存储空间不足");
			}
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			downloadSize = start;
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int lastPercent = -1;
			int n;
			while (!interrupt && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloadSize += n;
				int percent = getDownloadPercent();
				if (percent != lastPercent) {
					lastPercent = percent;
					post(new Runnable() {
						@Override
						public void run() {
							listener.updateProcess(DownloadTask.this);
						}
					});
				}
			}
			in.close();
			// A pause returns without any callback, leaving the partial file for a later resume.
			if (interrupt) {
				return;
			}
			// With no announced length, whatever arrived is taken as the whole file.
			if (totalSize < 0) {
				totalSize = downloadSize;
			} else if (downloadSize != totalSize) {
				throw new DownloadException("文件不完整");
			}
			finished = true;
			post(new Runnable() {
				@Override
				public void run() {
					listener.finishDownload(DownloadTask.this);
				}
			});
		} catch (final Exception e) {
			interrupt = true;
			failed = true;
			// A failed download leaves no partial file, so the next try starts from zero.
			file.delete();
			post(new Runnable() {
				@Override
				public void run() {
					listener.errorDownload(DownloadTask.this, e);
				}
			});
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
