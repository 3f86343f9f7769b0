/*
 * Worker thread that runs UmdParser.parseFile on one path, then passes the parser's status to
 * onFinished on this thread when a listener is set.
 */
package com.velvinor.readeriyd.content;

class ParseThread extends Thread {
    final UmdParser parser;
    private final String path;

    ParseThread(UmdParser parser, String path) {
        this.parser = parser;
        this.path = path;
    }

    @Override
    public void run() {
        this.parser.parseFile(this.path);
        if (this.parser.listener != null) {
            this.parser.listener.onFinished(this.parser.status);
        }
    }
}
