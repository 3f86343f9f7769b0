/*
 * Adapts the tag menu's label list into rows of the popup's ListView and styles each row from the
 * theme. Text colours come from the owner's createTextColors helper. The row background depends on
 * the row's position (first, last or middle) and on whether the row is the upload entry. The row
 * matching the current tag in user settings gets the highlighted colour. The sync and upload rows
 * also get a right-hand icon built by the owner.
 */
package cn.velvinor.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.user.UserSettings;

class MenuAdapter extends BaseAdapter {
    final TagMenuPopup owner;

    MenuAdapter (TagMenuPopup owner) {
        super ();
        this.owner = owner;
    }

    @Override
    public int getCount () {
        // Reads the owner's items list live, so a change to that list shows once the adapter is
        // notified.
        return this.owner.items.size ();
    }

    @Override
    public Object getItem (int position) {
        return this.owner.items.get (position);
    }

    @Override
    public long getItemId (int position) {
        // The position doubles as the id, because labels have no ids of their own.
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no recycled row
        // carries state over from another position.
        View itemView = LayoutInflater.from (owner.context).inflate(R.layout.titletagmenuitemstyle, null);
        TextView textView = (TextView) itemView
                .findViewById (R.id.tagitem_itemsname);
        String item = (String) getItem (position);
        textView.setText (item);
        // Arguments map to createTextColors(normal, pressed, focused, enabled, windowFocused):
        // pressed and focused get the "down" colour, and every other state gets "up".
        ColorStateList colors = owner.createTextColors (owner.context,
                ThemeManager.readThemeValue("theme_text_pop_item_up"),
                ThemeManager.readThemeValue("theme_text_pop_item_down"),
                ThemeManager.readThemeValue("theme_text_pop_item_down"),
                ThemeManager.readThemeValue("theme_text_pop_item_up"),
                ThemeManager.readThemeValue("theme_text_pop_item_up"));
        textView.setTextColor (colors);
        // Background and highlight are applied only when the label is non-null and a current tag
        // is set; otherwise the row keeps the inflated default look.
        if (item != null && UserSettings.getCurrentTag () != null) {
            // The first row is compared with the current tag by its label directly, not through
            // tagMap, because the fixed entries map to themselves.
            if (position == 0) {
                Drawable topBackground = ThemeManager.loadDrawable("bookshelf_toppop_u.9.png");
                itemView.setBackgroundDrawable (topBackground);
                if (UserSettings.getCurrentTag ()
                        .equals (item))
                    textView
                            .setTextColor (ThemeManager.readThemeValue("theme_text_pop_item_down"));
            } else if (owner.context.getString (
                    R.string.upload_and_downlaod).equals (item)) {
                // The upload row is recognised by its localized title before the last-position
                // check, so it keeps the middle background wherever it sits.
                Drawable middleBackground = ThemeManager.loadDrawable("bookshelf_midpop1_u.9.png");
                itemView.setBackgroundDrawable (middleBackground);
                // Count-suffixed labels are mapped back to their bare tag name through tagMap
                // before they are compared with the current tag.
                if (UserSettings.getCurrentTag ().equals (
                        owner.tagMap.get (item)))
                    textView
                            .setTextColor (ThemeManager.readThemeValue("theme_text_pop_item_down"));
            } else if (position == (getCount () - 1)) {
                // Only the last row gets the bottom background image.
                Drawable bottomBackground = ThemeManager.loadDrawable("bookshelf_botpop_u.9.png");
                itemView.setBackgroundDrawable (bottomBackground);
                if (UserSettings.getCurrentTag ().equals (
                        owner.tagMap.get (item)))
                    textView
                            .setTextColor (ThemeManager.readThemeValue("theme_text_pop_item_down"));
            } else {

                // Every remaining row gets the same middle background as the upload row.
                Drawable background = ThemeManager.loadDrawable("bookshelf_midpop1_u.9.png");
                itemView.setBackgroundDrawable (background);
                if (UserSettings.getCurrentTag ().equals (
                        owner.tagMap.get (item)))
                    textView
                            .setTextColor (ThemeManager.readThemeValue("theme_text_pop_item_down"));
            }
            // Icons are chosen by matching the label against localized strings, so they follow the
            // text rather than the position.
            if (item.equals (owner.context
                    .getString (R.string.sync_button_txt_content))) {
                Drawable refreshIcon = owner.getRefreshDrawable ();
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // minimum size first; the icon goes on the right with 5 px padding.
                refreshIcon.setBounds (0, 0, refreshIcon.getMinimumWidth (),
                        refreshIcon.getMinimumHeight ());
                textView.setCompoundDrawables (null, null, refreshIcon, null);
                textView.setCompoundDrawablePadding (5);
            } else if (item.equals(owner.context
                    .getString (R.string.upload_and_downlaod))) {
                Drawable uploadIcon = owner.getUploadDrawable ();
                // When the current tag equals the upload title, the fixed image that the state
                // list uses for pressed replaces the state list, so the selected row shows that
                // image in every state.
                if (!UserSettings.getCurrentTag ().equals (item))
                    uploadIcon = owner.getUploadDrawable ();
                else
                    uploadIcon = ThemeManager.loadDrawable("net_upload_d.png");
                uploadIcon.setBounds (0, 0, uploadIcon
                        .getMinimumWidth (), uploadIcon.getMinimumHeight ());
                textView.setCompoundDrawables (null, null, uploadIcon, null);
                textView.setCompoundDrawablePadding (5);
            }
        }
        return itemView;
    }
}
