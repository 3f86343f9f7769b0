/*
 * Confirmation popup for one tapped book; confirming picks an action from the book's status. A
 * local-status book, or an imported book whose file is already on the device, is uploaded by a
 * file task started on a new thread. An imported book not yet on the device gets the download
 * prompt instead. Any other book is sent to the book-city address as a page request. The position
 * indexes the view's books array, so it has to match that array when the dialog is confirmed.
 */
package cn.velvinor.ui.uploadbook;

import android.content.Context;

import cn.velvinor.ui.ConfirmPopupWindow;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.HashMap;
import java.util.Map;

class BookActionDialog extends ConfirmPopupWindow {
	final BookItemClickListener listener;
	final int position;

	BookActionDialog(BookItemClickListener clickListener, Context context, String key, int position) {
		super(context, key);
		listener = clickListener;
		this.position = position;
	}

						@Override
						public void onConfirm() {
							// Each branch joins the common query parameters with "&" when the base
							// address already has a "?", else with "?"; for example, "upload?a=1"
							// gets "&" plus the parameters, while "upload" gets "?".
							String url = "";
							if (listener.owner.books[position].bookStatus.contentEquals("本机")) {
								if (listener.owner.localUrl.contains("?")) {
									url = listener.owner.localUrl + "&" + BookApiParams.buildQueryString(listener.owner.activity, null);
								} else {
									url = listener.owner.localUrl + "?" + BookApiParams.buildQueryString(listener.owner.activity, null);
								}
								// For a local book the coverUrl field holds the file location;
								// loadBooks also copies it into the shelf item's filePath.
								String path = listener.owner.books[position].coverUrl;
								Map map = new HashMap();
								// The file path is keyed "upload" in the map handed to the file
								// task.
								map.put("upload", path);
								new LocalUploadThread(this, map, url).start();
								
								
							} else if (listener.owner.books[position].bookStatus.contentEquals("import")) {
								
								// bookExists builds the same path as the lines below, so this
								// check and the uploaded path agree.
								if (!listener.owner.bookExists(listener.owner.books[position].bookId,listener.owner.books[position].name)) {
									//如果手机端没有该图书，执行下载功能
									listener.owner.showDownloadConfirm(listener.owner.books[position]);
								}else {
									//存在，直接上传
									String bookName = listener.owner.books[position].name;
									String downloadDir = "";  //下载到文件夹路径
									// Epub files live in the download folder for the id, and other
									// files in booksDir plus "<id>.iyd/"; for example, id 42 and
									// "a.txt" give booksDir + "42.iyd/a.txt".
									if (bookName.toLowerCase().endsWith(".epub")) {
										downloadDir = BookPaths.getDownloadPath(listener.owner.books[position].bookId);
									} else {
										downloadDir = BookPaths.booksDir + listener.owner.books[position].bookId + ".iyd/";
									}
									String path = downloadDir + bookName;
									if (listener.owner.localUrl.contains("?")) {
										url = listener.owner.localUrl + "&" + BookApiParams.buildQueryString(listener.owner.activity, null);
									} else {
										url = listener.owner.localUrl + "?" + BookApiParams.buildQueryString(listener.owner.activity, null);
									}
									Map map = new HashMap();
									map.put("upload", path);
									new ImportUploadThread(this, map, url).start();
								}
								
								
							} else {
								
								// The book id is appended as book_id after the common parameters.
								if (listener.owner.bookcityUrl.contains("?")) {
						            url = listener.owner.bookcityUrl + "&" + BookApiParams.buildQueryString(listener.owner.activity, null) + "&book_id=" + listener.owner.books[position].bookId;
								} else {
						            url = listener.owner.bookcityUrl + "?" + BookApiParams.buildQueryString(listener.owner.activity, null) + "&book_id=" + listener.owner.books[position].bookId;
								}
								// requestSender was built with the view's SuccessMessageHandler in
								// initViews.
								listener.owner.requestSender.loadPage(url, 0);
							}
						}

	}
