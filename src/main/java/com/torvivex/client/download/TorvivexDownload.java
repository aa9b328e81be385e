/*
 * Fetches an HTTP resource into a file, in one pass or with progress broadcasts and resume by a
 * Range request. download(DownloadOptions) reports each stage through setDownStatus and
 * sendBroadcast, and returns the file only when its length matches the server's Content-Length,
 * null otherwise. The first writeFile overload truncates and rewrites from byte 0; the second
 * seeks into the existing file and appends.
 */
package com.torvivex.client.download;

import android.content.Context;

import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class TorvivexDownload {

	// 请求资源文件并写入目标文件，失败时返回null
	public static File download(String urlstr, File f,Context c) {

		File ff = null;
		HttpClient httpClient = null;
		HttpGet hget = null;
		HttpResponse response = null;

		try {
			httpClient = HttpDataUtil.getHttpClient();

			hget = HttpDataUtil.getHttpGet(urlstr,c);

			response = httpClient.execute(hget);

			int statusCode = response.getStatusLine().getStatusCode();

			// Both 200 and 206 are accepted; with a null option, writeFile sends no progress.
			if (statusCode == 200 || statusCode == 206) {

				boolean cw = writeFile(urlstr,f, response, 0, null);

				if (cw) {
					ff = f;
				}
			}
		} catch (Exception e) {
			ff = null;
		} finally {

			// Runs on every path, success included, releasing the response and aborting the
			// request.
			HttpDataUtil.responseClose(response);
			if (null != hget) {
				hget.abort();
			}
		}

		return ff;
	}

	/**
	 * 下载文件，支持断点续传
	 * 
	 * @param option
	 *            下载参数对象
	 * @return 下载完成的文件，失败时返回null
	 */

	public static File download(DownloadOptions option) {

		HttpClient httpClient = null;
		HttpGet hget = null;
		HttpResponse response = null;
		File ff = null;
		long ftl = 0;

		HttpGet hget2 = null;
		HttpResponse response2 = null;

		try {

			ff = new File(option.getFPath());

			option.setDownStatus(DownStatus.ONSTART);
			option.sendBroadcast(DownStatus.ONSTART, option.getUri(), ff, 0, 0, null);

			httpClient = HttpDataUtil.getHttpClient();

			hget = HttpDataUtil.getHttpGet(option.getUri(), option.getContext());

			response = httpClient.execute(hget);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200 || statusCode == 206) {

				// getContentLength is -1 when the server sends no length, which ends in the ftl <
				// 1 failure branch.
				ftl = response.getEntity().getContentLength();
				option.setfLength(ftl);

				// [判别文件大小]
				if (ftl < 1) {
					// [文件无效，发送文件大小错误信息]

					option.setDownStatus(DownStatus.ONFAIL);
					option.sendBroadcast(DownStatus.ONFAIL, option.getUri(), ff, 0, 0, null);

					ff = null;
				}
				// [判断是否已经存在 如果存在那么直接返回 文件对象]
				else if (ff.exists() && ff.length() == ftl) {
					// [告诉别人文件已经准备完毕，并且发送路径]

					option.setDownStatus(DownStatus.ONCOMPLETE);
					// The file is already complete, so the first response body is never read; it
					// is only closed in finally.
					option.sendBroadcast(DownStatus.ONCOMPLETE, option.getUri(), ff, 0, 0, null);

				} else {

					// [文件尚未缓存 ， 长度>0 ，大于100k，断点续传]
					if (ff.exists() && ff.length() > 0 && ftl >= 100 * 1024) {

						// Resume applies only to a non-empty partial file and a total of at least
						// 102400 bytes: with 40000 bytes on disk and ftl 200000, the header is
						// bytes=40000-199999.
						long startPos = ff.length();
						long endPos = ftl - 1;

						// [再一次请求下载 将之前的续写到新的文件中]
						httpClient = HttpDataUtil.getHttpClient();

						// A fresh HttpGet carries the Range header; the first response stays open
						// until finally.
						hget2 = HttpDataUtil.getHttpGet(option.getUri(), option.getContext());

						hget2.setHeader("Range", "bytes=" + startPos + "-" + endPos);

						response2 = httpClient.execute(hget2);

						int statusCode2 = response2.getStatusLine().getStatusCode();
						// Only 206 carries the asked range; a 200 ignored it and sends the whole file,
						// so the download starts again from 0 below.
						if (statusCode2 == 206) {

							// [已经请求成功，那么下载]

							option.setDownStatus(DownStatus.ONDOWNING);
							option.sendBroadcast(DownStatus.ONDOWNING, option.getUri(), ff, ftl, startPos, null);

							// [写文件]
							boolean cb = writeFile(option.getUri(),option.getFPath(), response2, startPos, ftl,option);
							// Success also needs the final length to equal ftl, so a cut-off body
							// reports failure while keeping its bytes on disk for the next resume.
							if (cb && ff.length() == ftl) {
								// [下载写入完毕，发送消息]
								option.setDownStatus(DownStatus.ONCOMPLETE);
								option.sendBroadcast(DownStatus.ONCOMPLETE, option.getUri(), ff, 0, 0, null);

							} else {
								// [写入失败或者写入出错，则回调错误]
								option.setDownStatus(DownStatus.ONFAIL);
								option.sendBroadcast(DownStatus.ONFAIL, option.getUri(), ff, 0, 0, null);

								ff = null;
							}

						} else {
							// [续传请求失败，从0开始新的下载]

							boolean cbb = writeFile(option.getUri(),ff, response, ftl, option);
							// This path reuses the first, full response and rewrites the file from
							// byte 0, dropping the partial content.
							if (cbb && ff.length() == ftl) {
								// [下载写入完毕，发送消息]
								option.setDownStatus(DownStatus.ONCOMPLETE);
								option.sendBroadcast(DownStatus.ONCOMPLETE, option.getUri(), ff, 0, 0, null);

							} else {
								// [写入失败或者写入出错，则回调错误]
								option.setDownStatus(DownStatus.ONFAIL);
								option.sendBroadcast(DownStatus.ONFAIL, option.getUri(), ff, 0, 0, null);

								ff = null;
							}

						}

					} else {
						// [从0开始新的下载]
						// [写文件]
						boolean cbb = writeFile(option.getUri(),ff, response, ftl,option);
						// Same length check as in the resume path, applied to a fresh download.
						if (cbb && ff.length() == ftl) {
							// [下载写入完毕，发送消息]
							option.setDownStatus(DownStatus.ONCOMPLETE);
							option.sendBroadcast(DownStatus.ONCOMPLETE, option.getUri(), ff, 0, 0, null);

						} else {
							// [写入失败或者写入出错，则回调错误]
							option.setDownStatus(DownStatus.ONFAIL);
							option.sendBroadcast(DownStatus.ONFAIL, option.getUri(), ff, 0, 0, null);

							ff = null;
						}
					}
				}
			} else {
				// [请求不可达也发送下载错误信息]

				option.setDownStatus(DownStatus.ONFAIL);
				option.sendBroadcast(DownStatus.ONFAIL, option.getUri(), ff, 0, 0, null);

				ff = null;
			}
		} catch (Exception e) {

			option.setDownStatus(DownStatus.ONFAIL);
			// Exceptions report through the listener's onDownloadFailed instead of sendBroadcast.
			option.getDownloadListener().onDownloadFailed(option.getUri(), null);

			ff = null;
		} finally {
			HttpDataUtil.responseClose(response);
			HttpDataUtil.responseClose(response2);

			if (null != hget) {
				hget.abort();
			}
			if (null != hget2) {
				hget2.abort();
			}

			System.gc();
		}

		// [将下载的目标文件对象返回去]
		return ff;
	}

	/**
	 * 完整写入文件
	 * 
	 * @param url
	 *            文件地址
	 * @param f
	 *            需要写入的文件对象
	 * @param hrp
	 *            Response
	 * @param ftl
	 *            文件总长度
	 * @param option
	 *            参数对象
	 * @return 写入是否成功
	 */
	public static boolean writeFile(String url, File f, HttpResponse hrp, long ftl, DownloadOptions option) {

		BufferedInputStream is = null;
		FileOutputStream fos = null;

		try {

			is = new BufferedInputStream(hrp.getEntity().getContent());

			// Opening without append truncates any existing content, so writing starts at byte 0.
			fos = new FileOutputStream(f);

			byte[] b = new byte[8192];

			int len = 0;

			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
				fos.flush();

				if (null != option) {
					option.setDownStatus(DownStatus.ONDOWNING);
					// Progress is the file length after each chunk of up to 8192 bytes.
					option.sendBroadcast(DownStatus.ONDOWNING, option.getUri(), f, ftl, f.length(), null);

				}
			}

		} catch (Exception e) {
			// On a read or write error, whatever bytes were written stay in the file.
			return false;

		} finally {
			FileUtil.fopStreamClose(fos);
			FileUtil.ipStreamClose(is);
		}

		return true;
	}

	/**
	 * 断点续写文件
	 * 
	 * @param url
	 *            文件地址
	 * @param fPath
	 *            文件目标路径
	 * @param hrp
	 *            Response
	 * @param startPos
	 *            写入开始位置
	 * @param ftl
	 *            文件总长度
	 * @param option
	 *            参数对象
	 * @return 写入是否成功
	 */
	public static boolean writeFile(String url, String fPath, HttpResponse hrp, long startPos, long ftl,DownloadOptions option) {

		RandomAccessFile rfd = null;
		BufferedInputStream is = null;

		try {

			// In "rwd" mode each write also syncs the file content to storage; seeking to startPos
			// appends after the bytes already present.
			rfd = new RandomAccessFile(fPath, "rwd"); // [文件可读写模式]
			rfd.seek(startPos);

			is = new BufferedInputStream(hrp.getEntity().getContent());

			byte[] b = new byte[8192];

			int len = 0;

			while ((len = is.read(b)) != -1) {
				rfd.write(b, 0, len);
				if (null != option) {
					option.setDownStatus(DownStatus.ONDOWNING);
					// Progress sends a null file and uses rfd.length() as the bytes done so far.
					option.sendBroadcast(DownStatus.ONDOWNING, option.getUri(), null, ftl, rfd.length(), null);
				}
			}

			rfd.close();

		} catch (Exception e) {
			return false;
		} finally {

			FileUtil.ipStreamClose(is);
			FileUtil.raFileClose(rfd);

		}

		return true;
	}

	public static enum DownStatus {
		ONSTART, ONDOWNING, ONCOMPLETE, ONPAUSE, ONCANCLE, ONFAIL, ONDECODECOMPLETE;
	}

}
