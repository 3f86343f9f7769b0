/*
 * Holds one chapter row: list position, group start, volume, chapter id, display title and a
 * lazily resolved availability state.
 */
package com.velvinor.bookcity;

class ChapterItem {
    public int chapterIndex;
    
    public int groupStart;
    
    // -2 未检查, 0 可阅读, -1 不可阅读
    public int downloadState;
    
    public String chapterId;
    
    public String title;
    
    public int volumeId;
    
    final BookChapterPanel owner;
    
    ChapterItem(BookChapterPanel aOwner){
    	this.owner = aOwner;
    }
}
