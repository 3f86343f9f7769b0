/*
 * Click listener shared by the menu's five buttons. It matches the clicked view against each
 * button field and starts a one-shot thread that posts that button's message code to the menu
 * handler.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final WebReaderMenu outer;
    MenuClickListener(WebReaderMenu host) { outer=host; }
    @Override
    public void onClick(View button) {
        try {
            // The refresh button maps to LayoutThread and code 102; a view matching no button is
            // ignored.
            if(button.equals(outer.refreshButton)){
                (new LayoutThread(this)).start();
            }else if (button.equals(outer.commentButton)) {
                (new CommentThread(this)).start();
            }else if (button.equals(outer.homeButton)) {
                (new HomeThread(this)).start();
            }else if (button.equals(outer.bookstoreButton)) {
                (new BookstoreThread(this)).start();
            }else if(button.equals(outer.shelfButton)){
                (new ShelfThread(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
