/*
 * Applies the results of BookDownLoad's request and download steps to its UI and fields, on the
 * given looper. Order replies (157-159) fill orderInfo and choose between a dialog and the
 * download service, 13 fills bookInfo, 151 passes its reply to startDownloadThread, and 3 finishes
 * a download and opens the reader. 153 restores a cloud bookmark and restarts the download, and -1
 * stores chapter and fee data. Fields set by one message, such as bookInfo and orderInfo, are read
 * by later ones.
 */
package com.velvinor.bookcity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ExchangeUserHelper;

import com.velvinor.cloud.Bookmark;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.iyd.ReaderActivity;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.IntHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Runs on the given looper. msg.what picks the step, and in most branches arg1 1 means success and
 * 0 failure. arg2 carries the error code for showHintLayout; obj carries the response text.
 */
final class DownloadHandler extends Handler {

	final BookDownLoad downloader;
	
	DownloadHandler(BookDownLoad downloader, Looper looper) {
		super(looper);
		this.downloader = downloader;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2: {
				// Percent of progressPercent, with a zero total counted as 1: arg1 50 of 200 gives
				// 25, while arg1 3 with total 0 gives 300, which is capped to 100.
				int p = 0;
				if (BookDownLoad.progressPercent == 0) {
					p = msg.arg1 * 100 / 1;
				} else {
					p = msg.arg1 * 100 / BookDownLoad.progressPercent;
				}
				if (p > 100) {
					p = 100;
				}
				
				Bundle b = new Bundle();
				b.putInt("style", 5);
				b.putString("msg", downloader.getText(R.string.downloading).toString());
				b.putInt("percent", p);
				
				downloader.updateProgressView(b);
				break;
			}
			
			case -1:
				downloader.currentState = 0;
				
				if (msg.arg1 == 1 && msg.obj != null) {
					// Pieces cut at '}{' lack a brace at the cut, so each gets its missing '{' or
					// '}' back: '{a}{b}' becomes '{a}' and '{b}'.
					String[] rs = BookApiParams.splitString((msg.obj.toString()), "}{");
					for (String part : rs) {
						if (!part.startsWith("{")) {
							part = "{" + part;
						}
						if (!part.endsWith("}")) {
							part = part + "}";
						}
						// Tag 107 fee info is saved under 'feetypebookid_' plus the book id, which
						// is the same key the 13 branch writes.
						if (part.indexOf("\"tag\":107") != -1) {
							IntHolder holder = BookApiParams.parseFeeInfo(part);
							if (holder != null) {
								
								ReadingJoyApp.iydSys.saveString("feetypebookid_" + BookDownLoad.bookId, "" + holder.value);
							}
						}
						 
						if (part.indexOf("\"tag\":45") != -1) {
							downloader.handleChapterData(part.getBytes());
						}
					}
					// With updateChapter set, the chapters are requested next; otherwise
					// DelayedRetryTask shows a toast and closes after 3000 ms.
					if (downloader.updateChapter) {
						downloader.requestDownloadChapters();
					} else {
						// 3秒后提示并关闭
						downloader.uiHandler.postDelayed(
								new DelayedRetryTask(this), 3000);
					}
				} else {
					// A failure shows arg2's error code and still refreshes the list.
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.checkstatus));
					
					downloader.sendUpdateListBroadcast();
				}
				break;
			
			case 13:
				if (msg.arg1 == 1 && msg.obj != null) {
					// Replaces any bookInfo built in the order branch; a null parse skips the
					// fee-type save.
					downloader.bookInfo = BookApiParams.parseBookInfo(msg.obj.toString());
					if(downloader.bookInfo != null){
						ReadingJoyApp.iydSys.saveString("feetypebookid_" + BookDownLoad.bookId, "" + downloader.bookInfo.feeType);
					}					
					// The download service starts only once an order reply has set orderInfo.
					if (downloader.orderInfo != null) {
						downloader.startDownloadService(
								downloader.orderInfo.url);
					}
				} else {
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.requestbook));
				}
				
				break;
				
			
			
			case 151:
				if (msg.arg1 == 1 && msg.obj != null) {
					downloader.startDownloadThread(msg.obj.toString());
				} else {
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.requestbook));
					
				}
				break;
				
			case 152:
				// arg1 0 is a request failure, and success with arg2 0 shows expectedMessage. Any
				// other arg2 opens the book's .iyd folder with no chapter and then closes, even
				// when bookInfo is null.
				if (msg.arg1 == 0) {
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.requestbook));
				} else if (msg.arg2 == 0) {
					downloader.showErrorMessage(downloader.expectedMessage);
				} else {
					if (downloader.bookInfo != null) {
						downloader.requestOpenReader(
								BookPaths.booksDir
										+ BookDownLoad.bookId + ".iyd/",
								downloader.bookInfo.bookName, null, false);
					}
					downloader.closeActivity();
				}
				break;
				
			case 153:
				
				if (msg.arg1 == 1 && msg.obj != null) {
					
					String rs = msg.obj.toString();
					int version = 0;
					// A reply that is not JSON, or that lacks serSynVersion, counts as a failed
					// download and stops here.
					try {
						JSONObject jo = new JSONObject(rs);
						// 总版本号
						version = jo.getInt("serSynVersion");
					} catch (Exception e) {
						// 下载失败
						downloader.showErrorMessage(downloader.expectedMessage);
						return;
					}
					
					// Only the first bookmark is used; a null list, an empty list or a null first
					// entry all end in expectedMessage.
					List<Bookmark> bl = BookDownLoad.parseBookLabels(rs);
					if (bl != null && bl.size() > 0) {
						Bookmark bookmark = bl.get(0);
						if (bookmark == null) {
							// 下载失败
							downloader.showErrorMessage(
									downloader.expectedMessage);
							return;
						}
						
						BookmarkSync s = new BookmarkSync(
								downloader);
						bookmark.action = "add";
						// The version is saved only after a successful upsert, so a failure in
						// either step shows the error.
						boolean result = s.upsertBookmark(bookmark);
						if (result) {
							result = s.saveVersion(version);
						}
						
						if (!result) {
							// 下载失败
							downloader.showErrorMessage(
									downloader.expectedMessage);
							return;
						} else {
							// On success the bookmark's chapter becomes chapterCid and
							// bookmarkMode is cleared before the download is requested again.
							downloader.chapterCid = bookmark.chapterId;
							downloader.bookmarkMode = false;
							// 重新请求下载接口
							downloader.startDownload();
						}
					} else {
						// 下载失败
						downloader.showErrorMessage(
								downloader.expectedMessage);
					}
				}else{
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.requestbook));
					
				}
				break;
			
			case 3:
				// Matches DownloadThread's result, where arg1 1 means success and 0 failure; any
				// other value changes nothing except currentState.
				downloader.currentState = 0;
				
				if (msg.arg1 == 1) {
					if (ReaderActivity.bookView != null) {
						ReaderActivity.bookView.persistState();
						ReaderActivity.bookView.refreshPages(true);
						ReaderActivity.bookView.invalidate();
					}
					
					// The reader opens only when hideCanvas is set and bookInfo is known; position
					// 'endpage' passes true, and any other position passes false. Completion is
					// set and the activity closes either way.
					if (downloader.hideCanvas && downloader.bookInfo != null) {
						if (downloader.position != null
								&& downloader.position.equals("endpage"))
							downloader.requestOpenReader(
									BookPaths.booksDir
											+ BookDownLoad.bookId + ".iyd/",
									downloader.bookInfo.bookName, downloader.chapterId, true);
						else {
							downloader.requestOpenReader(
									BookPaths.booksDir
											+ BookDownLoad.bookId + ".iyd/",
									downloader.bookInfo.bookName, downloader.chapterId, false);
						}
					}
					downloader.setDownloadComplete(true);
					downloader.closeActivity();
					
				} else if (msg.arg1 == 0) {
					downloader.showErrorMessage(
							downloader.getResources().getString(R.string.downloadfailed));
					
				}
				break;
			
			case 157:
			case 158:
			case 159:
				downloader.currentState = 0;
				
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
						String rs = msg.obj.toString();
						
						downloader.orderInfo = BookDownLoad.parseRechargeInfo(rs);
						// 'appNoPermission' saves the message for a dialog, sets user state 2,
						// stops the downloader and closes; the break leaves the switch, so the pop
						// handling below is skipped.
						if (downloader.orderInfo != null
								&& "appNoPermission".equals(downloader.orderInfo.cmdKey)) {
							ExchangeUserHelper.saveDialogMessage(
									downloader,
									downloader.orderInfo.msg);
							ReadingJoyApp app = (ReadingJoyApp) downloader.getApplication();
							
							app.setUserState(2);
							
							downloader.stopDownloader();
							
							downloader.closeActivity();
							break;
						}
						
						if (downloader.orderInfo != null) {							
							// 给bookinfo实例存值
							if (downloader.bookInfo == null) {
								downloader.bookInfo = new BookInfo();
							}
							downloader.bookInfo.bookName = downloader.orderInfo.bookName;
						}
						if (downloader.orderInfo != null) {
							// Both recharge kinds keep the raw reply in rechargeJson and show
							// dialog 1, and differ only in hasRechargeOrder. payconfirm shows
							// dialog 0, and an unknown pop does nothing.
							if ("ucRecharge"
									.equals(downloader.orderInfo.pop)) {
								// 提示充值类型
								downloader.hasRechargeOrder = true;
								downloader.rechargeJson = rs;
								downloader
										.showDownloadDialog(1, downloader.orderInfo.msg);
							} else if ("expressRecharge"
									.equals(downloader.orderInfo.pop)) {
								downloader.hasRechargeOrder = false;
								downloader.rechargeJson = rs;
								downloader
										.showDownloadDialog(1, downloader.orderInfo.msg);
							} else if ("payconfirm"
									.equals(downloader.orderInfo.pop)) {
								// 确认付款
								downloader
										.showDownloadDialog(
												0,
												downloader.orderInfo.msg);
							} else if ("dlurl"
									.equals(downloader.orderInfo.pop)) {
								// For dlurl and dldefault, a set getBookInfo calls
								// requestBookReset instead of starting the service with the order
								// URL.
								if (downloader.getBookInfo) {
									downloader.requestBookReset();
								} else {
									downloader.startDownloadService(
											downloader.orderInfo.url);
								}
							} else if ("dldefault"
									.equals(downloader.orderInfo.pop)) {
								if (downloader.getBookInfo) {
									downloader.requestBookReset();
								} else {
									downloader.startDownloadService(
											downloader.orderInfo.url);
								}
							} else if ("dldirect"
									.equals(downloader.orderInfo.pop)) {
								// 直接下载
								downloader.startDownloadService(
										downloader.orderInfo.url);
							} else if ("default"
									.equals(downloader.orderInfo.pop)) {
								// 错误命令
								downloader.showErrorMessage(
										downloader.orderInfo.msg);
							}
						}						
					} else {
						downloader.showHintLayout(
								msg.arg2,
								downloader.getResources().getString(R.string.requestbook));
					}
				} else if (msg.arg1 == 0) {
					// Here obj must be an int[] {done, total} or null, or the cast fails. Long
					// math keeps dat[0] * 100 from overflowing: {3, 12} gives 25, and the result
					// is capped at 100.
					int[] dat = (int[]) msg.obj;
					if (dat != null && dat.length == 2 && dat[1] > 0) {
						long p = (long) dat[0] * 100 / dat[1];
						downloader.retryCount = p > 100 ? 100 : (int) p;
						Bundle bundle = new Bundle();
						bundle.putString(
								"msg",
								downloader.getText(
										R.string.requestdownload)
										.toString());
						bundle.putInt("percent", downloader.retryCount);
						bundle.putInt("style", 7);
						downloader.updateProgressView(bundle);
					}
				} else {
					downloader.showHintLayout(
							msg.arg2,
							downloader.getResources().getString(R.string.requestbook));
					
				}
				break;
		}
	}
	
}
