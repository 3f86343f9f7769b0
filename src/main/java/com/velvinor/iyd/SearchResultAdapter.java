/*
 * Feeds the search result list from the static TextSearcher.results. Each hit is shown as its
 * position in the text as a percentage, plus its snippet with the last keyword colored green. Rows
 * are recycled through convertView.
 */
package com.velvinor.iyd;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.shelf.SearchResult;
import cn.velvinor.service.shelf.TextSearcher;

import java.text.DecimalFormat;

public class SearchResultAdapter extends BaseAdapter {

	final TxtReaderSearch search;

	public SearchResultAdapter(TxtReaderSearch search) {
		super();
		this.search = search;
	}

	@Override
	public int getCount() {
		// A null result list shows as an empty list rather than failing.
		return TextSearcher.results != null ? TextSearcher.results
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; rows are built straight from the static results by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.search_resultitem, parent, false);
		} else {
			view = convertView;
		}
		TextView tvOffset = (TextView) view.findViewById(R.id.tvOffset);
		TextView tvSnippet = (TextView) view.findViewById(R.id.tvSnippet);
		// Position in the text as a percentage: offset 250 of totalOffset 1000 gives 0.25, times
		// 100 is 25, shown as 25.00%.
		float p = (float) ((SearchResult) TextSearcher.results.get(position)).offset
				/ TextSearcher.totalOffset;
		p *= 100;
		DecimalFormat df = new DecimalFormat("##0.00");
		tvOffset.setText(df.format(p) + "%");

		String snippet = ((SearchResult) TextSearcher.results.get(position)).snippet;

		// The snippet view's text is set only when the keyword occurs in it; just the first
		// occurrence is colored.
		int index = snippet.indexOf(TxtReaderSearch.lastKeyword);
		if (index >= 0) {
			int endIndex = index + TxtReaderSearch.lastKeyword.length();
			SpannableStringBuilder style = new SpannableStringBuilder(snippet);
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#228B22")),
					index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvSnippet.setText(style);
		}

		return view;
	}
}
