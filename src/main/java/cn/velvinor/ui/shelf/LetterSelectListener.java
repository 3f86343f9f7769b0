/*
 * Scrolls the list when the index bar's letter changes. It jumps to that letter's section start,
 * or to findPreviousLetter's section if the letter has none, or to the top otherwise. Nothing
 * happens while sectionPositions is null.
 */
package cn.velvinor.ui.shelf;

import com.velvinor.contactview.LetterChangeListener;

class LetterSelectListener implements LetterChangeListener {
	final BookShelfPage page;

	LetterSelectListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public void onLetterChanged(String letter) {
		if (page.sectionPositions != null) {
			if (page.sectionPositions.get(letter) != null) {
				page.listView.setSelection((Integer) page.sectionPositions.get(letter));
			} else if (page.findPreviousLetter(letter) != null) {
				// findPreviousLetter is called a second time here, so it must return the same
				// letter both times.
				page.listView.setSelection((Integer) page.sectionPositions
						.get(page.findPreviousLetter(letter)));
			} else {
				page.listView.setSelection(0);
			}
		}
	}
}
