/*
 * Lists the drag states None, Move and Grow as one enum.
 */
package com.miverel.mupdf;

enum DragMode { None, Move, Grow };
