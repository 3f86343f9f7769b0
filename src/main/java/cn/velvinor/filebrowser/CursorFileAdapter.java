/*
 * Adapts a database cursor of book files to list rows, turning each row into a FileInfo on demand
 * and caching it by cursor position, so check state outlives view recycling. bindView fetches or
 * builds the FileInfo through getFileInfo and fills the row. It gives the row's click area and
 * checkbox listeners that call back into onItemClick and onItemSelect. The bulk methods walk the
 * whole cursor and fill cache gaps as they go, so counting and select-all cover every row, not
 * just those on screen. changeCursor empties the cache because its keys are positions in the old
 * cursor.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

import java.util.HashMap;

public class CursorFileAdapter extends CursorAdapter {
    /**
     * Maps an Integer cursor position to its FileInfo. Checked flags live only here, so clearing
     * the map resets every selection.
     */
    HashMap cache = new HashMap();

    private final LayoutInflater inflater;
    /**
     * Told the cursor's row count each time a row view is inflated.
     */
    private ItemCountCallback listener;


    /**
     * Fills an inflated row from a FileInfo; the cursor is read only for its current position,
     * which the two listeners capture.
     */
    private void bindFileRow(View convertView, Cursor cursor, FileInfo fileInfo) {
    	TextView nameView = (TextView) convertView.findViewById(R.id.list_item_text);
        TextView sizeView = (TextView) convertView.findViewById(R.id.list_item_size);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.list_item_image);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.list_item_checkbox);
        FrameLayout clickArea = (FrameLayout) convertView.findViewById(R.id.clicklayout);

        clickArea.setVisibility(View.VISIBLE);
        nameView.setText(fileInfo.fileName);
        sizeView.setText(fileInfo.fileSize);

        // The icon is chosen by a case-sensitive suffix test; for example "a.EPUB" or "a.mobi"
        // match nothing, and a recycled view keeps its previous drawable.
        if (fileInfo.filePath.trim().endsWith(".txt"))
            iconView.setImageDrawable(ThemeManager.loadDrawable("import_book_txt.png"));
        else if (fileInfo.filePath.trim().endsWith(".pdf"))
            iconView.setImageDrawable(ThemeManager.loadDrawable("import_book_pdf.png"));
        else if (fileInfo.filePath.trim().endsWith(".epub"))
            iconView.setImageDrawable(ThemeManager.loadDrawable("import_book_epub.png"));
        else if (fileInfo.filePath.trim().endsWith(".umd"))
            iconView.setImageDrawable(ThemeManager.loadDrawable("import_book_umd.png"));

        checkBox.setChecked(fileInfo.checked);
        // The position is captured now because the shared cursor moves on after binding.
        clickArea.setOnClickListener(new CursorItemClickListener(this, cursor.getPosition()));

        checkBox.setButtonDrawable(DrawableStates.createCheckableStates(ThemeManager.loadDrawable("checkbox_nosel.png"),
        		ThemeManager.loadDrawable("checkbox_sel.png")));

            checkBox.setOnClickListener(new CursorCheckBoxListener(this, cursor.getPosition()));
    }

    /**
     * Returns the cached FileInfo for a position, or moves the cursor there through getItem,
     * converts the row and caches it. A row that can't be converted returns null and is not
     * cached, so the next call tries again.
     */
    public FileInfo getFileInfo(int position) {

        Integer pos = Integer.valueOf(position);
        FileInfo info;
        if (this.cache.containsKey(pos)) {
            info = (FileInfo) this.cache.get(pos);
        } else {
            Cursor fileCursor = (Cursor) getItem(position);
            info = FileQueryHelper.fileInfoFromCursor(fileCursor);
            if (info == null) {
                info = null;
            } else {
                // Column 0 becomes the row id; only this path sets rowId, so entries cached by the
                // bulk walks keep 0.
                info.rowId = fileCursor.getLong(0);
                this.cache.put(pos, info);
            }
        }
        return info;
    }

    /**
     * Returns the cache map itself, after converting every cursor row not yet cached; rows that
     * fail conversion stay absent.
     */
    public HashMap getAllFileInfo() {
        HashMap result;
        // When every row is already cached there is nothing to read; for example, 12 entries for
        // 12 rows return at once.
        if (this.cache.size() == getCount()) {
            result = this.cache;
        } else {
            Cursor fileCursor = getCursor();

            // The walk moves the adapter's own cursor, so it is left past the last row afterwards.
            if (fileCursor.moveToFirst()) {
                do {
                    Integer pos = fileCursor.getPosition();
                    if (!this.cache.containsKey(pos)) {
                        FileInfo info = FileQueryHelper.fileInfoFromCursor(fileCursor);
                        if (info != null)  {
                            this.cache.put(pos, info);
                        }
                    }
                } while (fileCursor.moveToNext());
            }
            result = this.cache;
        }
        return result;
    }

    public void onItemClick(int position) {
    }

    public void onItemSelect(int selectedItems) {
    }

    /**
     * Counts checked rows across the whole cursor. Rows not yet cached are converted and cached
     * but not counted in this pass; for example, 5 rows with 2 cached-checked and 3 uncached give
     * 2. A null or empty cursor gives 0.
     */
    public int countChecked() {
        int checked = 0;
        if (this.cache == null) {
            this.cache = new HashMap();
        }
        Cursor fileCursor = getCursor();
        if (fileCursor != null && fileCursor.moveToFirst()) {
            do {
                Integer pos = fileCursor.getPosition();
                if (this.cache.containsKey(pos)) {
                    if (((FileInfo) this.cache.get(pos)).checked) {
                        checked++;
                    }
                } else {
                    FileInfo info = FileQueryHelper.fileInfoFromCursor(fileCursor);
                    if (info != null)
                        this.cache.put(pos, info);
                }
            } while (fileCursor.moveToNext());
        }
        return checked;
    }

    public CursorFileAdapter(Context context, Cursor c, ItemCountCallback callback) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        listener = callback;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A row whose FileInfo can't be built is left with the recycled view's old content.
        FileInfo info = getFileInfo(cursor.getPosition());
        if (info != null) {
            bindFileRow(view, cursor, info);
        }

    }

    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent) {
        // Fires with the full row count each time a view is created, so the callback can receive
        // the same value many times as the list fills.
        listener.onItemCountChanged(cursor.getCount());
        return inflater.inflate(R.layout.files_list_item, parent, false);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Cache keys are positions in the old cursor, so they have to be dropped before the new
        // cursor is installed.
        this.cache.clear();
        super.changeCursor(cursor);
    }

    /**
     * True only when every convertible row is checked; the walk stops at the first unchecked one.
     * A null or empty cursor, or rows that all fail conversion, give false.
     */
    public boolean areAllChecked() {
        boolean result = false;
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        Cursor fileCursor = getCursor();
        if (fileCursor != null && fileCursor.moveToFirst()) {
            do {
                Integer pos = fileCursor.getPosition();
                if (this.cache.containsKey(pos)) {
                    result = ((FileInfo) this.cache.get(pos)).checked;
                    if (!result) {
                        break;
                    }
                } else {
                    FileInfo info = FileQueryHelper.fileInfoFromCursor(fileCursor);
                    if (info != null) {
                        result = info.checked;
                        this.cache.put(pos, info);
                        if (!result) {
                            break;
                        }
                    }
                }
            } while (fileCursor.moveToNext());
        }
        return result;
    }

    /**
     * Marks every convertible row checked and creates cache entries as needed. Unlike
     * countChecked, it expects a non-null cursor.
     */
    public void checkAll() {
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        Cursor fileCursor = getCursor();
        if (fileCursor.moveToFirst()) {
            do {
                Integer pos = fileCursor.getPosition();
                if (this.cache.containsKey(pos)) {
                    ((FileInfo) this.cache.get(pos)).checked = true;
                } else {
                    FileInfo info = FileQueryHelper.fileInfoFromCursor(fileCursor);
                    if (info != null) {
                        info.checked = true;
                        this.cache.put(pos, info);
                    }
                }
            } while (fileCursor.moveToNext());
        }

        // Redraws so the bound checkboxes show the new flags.
        notifyDataSetChanged();
    }

    /**
     * Same walk as checkAll, but it clears each flag.
     */
    public void uncheckAll() {
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        Cursor fileCursor = getCursor();
        if (fileCursor.moveToFirst()) {
            do {
                Integer pos = fileCursor.getPosition();
                if (this.cache.containsKey(pos)) {
                    ((FileInfo) this.cache.get(pos)).checked = false;
                } else {
                    FileInfo info = FileQueryHelper.fileInfoFromCursor(fileCursor);
                    if (info != null) {
                        info.checked = false;
                        this.cache.put(pos, info);
                    }
                }
            } while (fileCursor.moveToNext());
        }
        notifyDataSetChanged();
    }
}
