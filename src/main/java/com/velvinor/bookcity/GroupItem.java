/*
 * Holds one volume group: id, first chapter index, expanded flag, and remaining total, which is -1
 * when none remains.
 */
package com.velvinor.bookcity;

class GroupItem {
    boolean expanded ;
    
    int volumeId ;
    
    int firstIndex;
    
    float totalSize;
    
    final BookChapterPanel owner;
    
    GroupItem(BookChapterPanel aOwner){
    	this.owner = aOwner;
    }
}
