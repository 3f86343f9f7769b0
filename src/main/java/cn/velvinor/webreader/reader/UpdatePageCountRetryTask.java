/*
 * Starts the page count update with the stored page index and content, passing false as the third
 * argument. Any Exception is printed and shown as a toast ending in B.
 */
package cn.velvinor.webreader.reader;

/**
 * Runnable class that starts the page count update
 */
class UpdatePageCountRetryTask implements Runnable {
    final WebReaderJsInterFace jsInterface;
    private final int pageIndex;
    private final String content;

    UpdatePageCountRetryTask(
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
 		   // The false flag is the only difference from UpdatePageCountTask, which passes true.
 		   jsInterface.updatePageCountStart(pageIndex, content, false);
 	   } catch (Exception e) {
 		   e.printStackTrace();
 		   jsInterface.showToast("分析网页数据的时候出现错误，请反馈B");
 	   }
    }
}
