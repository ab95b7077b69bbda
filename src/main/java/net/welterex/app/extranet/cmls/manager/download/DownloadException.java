/*
 * Checked exception holding a message; DownloadTask throws it for an unexpected reply code or an
 * incomplete file.
 */
package net.welterex.app.extranet.cmls.manager.download;

/**
 * 下载失败：服务器无应答、应答异常或写文件失败
 */
public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloadException(String error) {
		super(error);
	}
}
