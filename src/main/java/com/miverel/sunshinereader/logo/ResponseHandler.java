/*
 * Handles replies posted to the splash activity. Message 5432 with arg1 1 and a payload stores the
 * parsed text as both user name and BookApiParams.zeroCode, then runs the BookPaths default load
 * and book list load when BookPaths has an instance.
 */
package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.net.UserVerifier;

import com.velvinor.user.UserSettings;

class ResponseHandler extends Handler
{
  final logo activity;

  ResponseHandler(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  public void handleMessage(Message msg)
  {
    boolean retrying = false;
    try
    {
      switch (msg.what)
      {
      default:
        return;
      case 5432:
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          LinkInfo li = BookApiParams.parseUserInfo(msg.obj.toString());
          if (li != null)
          {
            UserSettings.setUserName(li.text);
            BookApiParams.zeroCode=li.text;
            if(BookPaths.getInstance()!=null){
            	BookPaths.getInstance().startDefaultLoad((Handler) null);
            	BookPaths.loadBookList();
            }
          }
        }else if (msg.arg2 == 757){
        	retrying = true;
        	activity.startWithDelay(2000);
          return;
        }
        break;
      }
    }
    catch (Exception e) {
      
      e.printStackTrace();
    }finally {
    	// Runs on every path. The in-flight marker is cleared, and every message except the 757
    	// retry ends in enterHome, including unknown ones and ones that throw.
    	UserVerifier.requestInFlight = 0;
    	if (!retrying) {
    		activity.enterHome();
    	}
    }
  }
}
