/*
 * Update-check callback passed by reportDeviceInfo; it acts on one result only, task 102 with
 * action 4 and code 22.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.slideview.activity.HomeActivity;

class HomeListener
  implements ResultCallback
{
  final logo activity;

  HomeListener(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  @Override
  public void onResult(int taskType, int actionType, int code, int progress)
  {
    if (taskType == 102){
	    if ((actionType == 4) && (code == 22)){
	      openHome();
	      
	    }
    }
  }

  /**
   * Calls exit on the running HomeActivity if there is one; otherwise it does nothing.
   */
  public void openHome()
  {
    if (HomeActivity.instance != null)
      HomeActivity.instance.exit();
  }
}
