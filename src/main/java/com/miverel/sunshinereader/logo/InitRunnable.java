/*
 * Background job that onCreate starts only on first run; it makes the three BookPaths setup calls
 * in order, off the main thread.
 */
package com.miverel.sunshinereader.logo;

class InitRunnable
implements Runnable
{
  final logo activity;

  InitRunnable(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  public void run()
  {

	 BookPaths.copyNoteAssets();
	 BookPaths.getInstance().copyClassifyRankFile();
	 BookPaths.copySearchDatabase(this.activity);   //搜索初始化
  }
}
