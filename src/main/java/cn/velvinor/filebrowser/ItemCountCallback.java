/*
 * Receives a row count; CursorFileAdapter calls it each time it creates a row view.
 */
package cn.velvinor.filebrowser;

public abstract interface ItemCountCallback
{
  public abstract void onItemCountChanged(int count);
}
