/*
 * Maps taps on the feedback list to reports. Positions 0 to 2 send a fixed report under the
 * matching preference key with empty text. Position 3 swaps the font list for the tip layout,
 * where SubmitClickListener later sends typed text under prefKeys[3].
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener
{
  final FontDownloadFragment menu;
  /**
   * Must hold at least three keys, because positions 0 to 2 index it directly.
   */
  final String[] prefKeys;

  FeedbackItemClickListener(FontDownloadFragment menu, String[] prefKeys) {
    this.menu = menu;
    this.prefKeys = prefKeys;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0:
      FontDownloadFragment.sendReport(this.menu, prefKeys[0], "");
      break;
    case 1:
      FontDownloadFragment.sendReport(this.menu, prefKeys[1], "");
      break;
    case 2:
      FontDownloadFragment.sendReport(this.menu, prefKeys[2], "");
      break;
    // Any position above 3 matches no case and is ignored.
    case 3:
      this.menu.tipText.setText("其它报错");
      this.menu.fontListView.setVisibility(View.GONE);
      this.menu.tipLayout.setVisibility(View.VISIBLE);
    }
  }
}
