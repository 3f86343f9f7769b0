/*
 * Starts the page count update with the stored page index and content, passing true as the third
 * argument. Any Exception is printed and shown as a toast ending in A.
 */
package cn.velvinor.webreader.reader;

/**
 * Runnable class that starts the page count update
 */
class UpdatePageCountTask implements Runnable {
    final WebReaderJsInterFace jsInterface;
    private final int pageIndex;
    private final String content;

    UpdatePageCountTask(
    		WebReaderJsInterFace jsInterface, 
    		int pageIndex,
    		String content
    ) {
        this.jsInterface = jsInterface;
        this.pageIndex = pageIndex;
        this.content = content;
    }

    @Override
    public void run() {
 	   try {
 		   jsInterface.updatePageCountStart(pageIndex,content, true);
 	   } catch (Exception e) {
 		   e.printStackTrace();
 		   // The letter A tells this failure apart from UpdatePageCountRetryTask, whose toast ends
 		   // in B.
 		   jsInterface.showToast("分析网页数据的时候出现错误，请反馈A");
 	   }
    }
}
