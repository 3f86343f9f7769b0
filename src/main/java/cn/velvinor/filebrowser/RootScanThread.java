/*
 * Runs the host's startSearch from the filesystem root "/" on this separate thread.
 */
package cn.velvinor.filebrowser;

class RootScanThread extends Thread {
    final BookImportFragment host;
    
    RootScanThread(final BookImportFragment host) {
        super();
        this.host = host;
    }
    
    @Override
    public void run() {
        this.host.startSearch("/");
    }
}
