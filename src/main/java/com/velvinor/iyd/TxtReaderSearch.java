/*
 * Search screen for the open book. onCreate picks a search mode from the book type and wires the
 * back button, search button and result list to listener classes. It then shows either the results
 * kept in TextSearcher.results from an earlier search, or a tip. SearchResultHandler, handed to
 * the search button listener, drives showLoading, hideLoading, showResults and showMessage.
 * showResults and showMessage switch between the result list and the message layout.
 */
package com.velvinor.iyd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.shelf.TextSearcher;
import cn.velvinor.ui.LoadingDialog;
import com.velvinor.bookcity.FileTypeResolver;

public class TxtReaderSearch extends IydBaseActivity {

    /**
     * Static, so the list position survives closing and reopening this screen; showResults scrolls
     * back to it.
     */
    static int selectedPosition = 0;

    /**
     * Static like selectedPosition, so it keeps the previous keyword across instances.
     */
    static String lastKeyword = "";
    private ImageButton searchButton;
    EditText keywordInput;
    private LinearLayout backLayout;
    private LinearLayout emptyLayout;
    private LinearLayout resultLayout;
    private ListView resultList;
    private SearchResultAdapter resultAdapter = null;
    // 搜索模式
    int searchMode = 0;
    private LoadingDialog loadingDialog;
    private TextView messageView;
    private TextView resultCountView;

    final void showLoading() {
        loadingDialog.show();
    }

    void showResults(int count) {
        // Each call sets a fresh adapter and the count text, then restores the saved position.
        resultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        resultCountView.setText("当前已找到 "+ count+" 个结果");
        resultList.setSelection(selectedPosition);
    }

    void showMessage(String message) {
        resultLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    final void hideLoading() {
        // Guarded, so a call made before onCreate or while no dialog is showing does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_iydjsearch);

        resultCountView = (TextView) this.findViewById(R.id.novel_txtreader_search_result_guide);
        messageView = (TextView) this.findViewById(R.id.txt_result_prompt);

        searchButton = (ImageButton)findViewById(R.id.btn_submit_search);
        keywordInput = (EditText)this.findViewById(R.id.edt_key_search);
        resultLayout = (LinearLayout)this.findViewById(R.id.base_layout_search_result);

        emptyLayout = (LinearLayout) this.findViewById(R.id.txt_result_prompt_layout);
        backLayout = (LinearLayout) findViewById(R.id.base_layout_left_btn);

        resultList = (ListView)this.findViewById(R.id.list_search_result);

        loadingDialog = LoadingDialog.createDialog(this, "搜索中，请稍候...");

        // Without an open book the screen closes at once and no listeners are attached.
        if (ReaderActivity.bookView == null) {
            finish();
        } else {
            // 按图书类型选择搜索模式
            if (ReaderActivity.bookView.isEpub()) {
                searchMode = 0;
            }
            else if (FileTypeResolver.getInstance().isEpub()) {
                searchMode = 1;
            }
            else {
                searchMode = 2;
            }

            SearchResultHandler handler = new SearchResultHandler(this);

            //result有值，表示上次已经完成了搜索
            if (TextSearcher.results == null || TextSearcher.results.size() == 0) {
                showMessage("请您尽量输入更精确的词汇，减少搜索时间");
            } else {
                showResults(TextSearcher.results.size());
            }

            backLayout.setOnClickListener(new SearchCloseClickListener(this));
            searchButton.setOnClickListener(new SearchStartClickListener(this, handler));
            resultList.setOnItemClickListener(new SearchResultClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the dialog animation each time the screen returns to the front.
        if (loadingDialog != null) {
            loadingDialog.startProgressAnimation(loadingDialog);
        }
    }
}
