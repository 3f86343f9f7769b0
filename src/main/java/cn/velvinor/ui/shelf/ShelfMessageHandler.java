/*
 * Routes network replies to the page by msg.what. what 0 always reloads, first saving
 * recommendations when arg1 is 1 and obj is present. what 1 with arg1 1 and an obj saves ratings
 * on a ShelfDataThread. what 2 with arg1 1 refetches the recommendation list. Exceptions are
 * printed and otherwise ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

class ShelfMessageHandler extends Handler {
    final BookShelfPage owner;
    
    ShelfMessageHandler(BookShelfPage shelf)
    {
       owner = shelf;
    }


    @Override
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {

        case 0:
          switch (msg.arg1) {
          case 1:
            if (msg.obj == null) {
              this.owner.onUpdate();
            } else {
              this.owner.saveRecommendations(msg.obj.toString());
              this.owner.onUpdate();
            }
            break;
          default:
            this.owner.onUpdate();
          }
          break;

        case 1:
          switch (msg.arg1)
          {
          case 1:
            if (msg.obj != null) {
              String userJson = msg.obj.toString();
              ShelfDataThread thread = new ShelfDataThread(this, userJson);
              thread.start();
            }
          }

          break;

        case 2:
          switch (msg.arg1)
          {
          case 1: 
        	  this.owner.requestRecommendList();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
}
