/*
 * Started service that holds at most one DownloadTask: onStartCommand turns the intent's type and
 * url into start, resume or pause, and the task's callbacks, arriving on the main thread, become
 * broadcasts limited to this app's package. The task field is the only shared state; a new start
 * replaces it, and destroying the service pauses it.
 */
package net.welterex.app.extranet.cmls.manager.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.utils.SystemUtils;

import java.io.File;

/**
 * 安装包下载服务 (action net.realtor.app.extranet.cmls.IDownloadService)。
 * UpdateDialog 以 extra "type" 下达命令：2 打开，6 开始下载("url")，5 继续/重新下载，7 对话框关闭(暂停)。
 * 进度以广播 net.agnet.app.extranet.cmls.UpdateDialog 回报：type 0 进度("process_progress")，
 * 1 完成("filename")，6 该下载已暂停("is_paused")，9 失败。
 */
public class DownloadService extends Service implements DownloadTaskListener {
	public static final String ACTION_UPDATE_DIALOG = "net.agnet.app.extranet.cmls.UpdateDialog";
	public static final String KEY_TYPE = "type";
	public static final String KEY_URL = "url";

	public static final int TYPE_PROCESS = 0;
	public static final int TYPE_COMPLETE = 1;
	public static final int TYPE_OPEN = 2;
	public static final int TYPE_CONTINUE = 5;
	public static final int TYPE_START = 6;
	public static final int TYPE_PAUSE = 7;
	public static final int TYPE_ERROR = 9;

	private DownloadTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// With START_NOT_STICKY the system does not recreate the service after a kill, so a
			// null intent carries no command.
			return START_NOT_STICKY;
		}
		int type = intent.getIntExtra(KEY_TYPE, -1);
		String url = intent.getStringExtra(KEY_URL);
		switch (type) {
		case TYPE_OPEN:
			SimpleLogger.log_i("DownloadService", "open");
			break;
		case TYPE_START:
			if (TextUtils.isEmpty(url)) {
				break;
			}
			// A repeat start for the same url is ignored while running; if paused, a type-6 report
			// with the file name and is_paused goes out and nothing is downloaded.
			if (task != null && url.equals(task.getUrl())) {
				if (task.isRunning()) {
					break;
				}
				if (task.isPaused()) {
					Intent paused = newReport(TYPE_START);
					paused.putExtra("filename", task.getFile().getName());
					paused.putExtra("is_paused", true);
					sendBroadcast(paused);
					break;
				}
			}
			startTask(url);
			break;
		case TYPE_CONTINUE:
			// Continue without a url falls back to the current task's url, so a paused download
			// resumes.
			if (TextUtils.isEmpty(url) && task != null) {
				url = task.getUrl();
			}
			if (!TextUtils.isEmpty(url) && (task == null || !task.isRunning())) {
				startTask(url);
			}
			break;
		case TYPE_PAUSE:
			// With nothing running the service has no work left and stops itself.
			if (task != null && task.isRunning()) {
				task.pause();
			} else {
				stopSelf();
			}
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void startTask(String url) {
		// The file name is the text after the last slash, e.g. a url ending in /apk/app.apk gives
		// app.apk.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(SystemUtils.FileUtils.getDownloadDirPath(this), fileName);
		// The partial file is kept only when resuming the same paused url, so DownloadTask
		// continues with a Range request; any other start deletes it and begins from zero.
		if (task == null || !url.equals(task.getUrl()) || !task.isPaused()) {
			file.delete();
		}
		task = new DownloadTask(url, file, this);
		task.start();
	}

	private Intent newReport(int type) {
		Intent intent = new Intent(ACTION_UPDATE_DIALOG);
		intent.setPackage(getPackageName());
		intent.putExtra(KEY_TYPE, type);
		return intent;
	}

	@Override
	public void preDownload(DownloadTask task) {
		SimpleLogger.log_i("DownloadService", "start " + task.getUrl());
	}

	@Override
	public void updateProcess(DownloadTask task) {
		Intent intent = newReport(TYPE_PROCESS);
		intent.putExtra("process_progress", String.valueOf(task.getDownloadPercent()));
		sendBroadcast(intent);
	}

	@Override
	public void finishDownload(DownloadTask task) {
		Intent intent = newReport(TYPE_COMPLETE);
		intent.putExtra("filename", task.getFile().getName());
		sendBroadcast(intent);
	}

	@Override
	public void errorDownload(DownloadTask task, Throwable error) {
		SimpleLogger.log_e("DownloadService", String.valueOf(error));
		sendBroadcast(newReport(TYPE_ERROR));
	}

	@Override
	public void onDestroy() {
		if (task != null) {
			task.pause();
		}
		super.onDestroy();
	}
}
