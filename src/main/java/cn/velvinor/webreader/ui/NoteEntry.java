package cn.velvinor.webreader.ui;

/** The book id and name for an annotation. */
class NoteEntry {
    /**
     * Plain holder. Both fields stay null until assigned.
     */
    public String bookId;
    public String bookName;
    final WebReaderNote noteActivity;

    NoteEntry(WebReaderNote noteActivity) {
        this.noteActivity = noteActivity;
    }
}
