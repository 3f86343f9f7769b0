/*
 * Adapter that shows the MenuPopup's items list as rows of text, one row per item, with each row's
 * position used as its id.
 */
package com.velvinor.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

class PopupItemAdapter extends BaseAdapter {
   final MenuPopup menuPopup;

   PopupItemAdapter(MenuPopup menuPopup) {
      this.menuPopup = menuPopup;
   }

   @Override
   public int getCount() {
      return this.menuPopup.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.menuPopup.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      convertView = LayoutInflater.from(this.menuPopup.context).inflate(R.layout.custom_web_menu_item, null);
      TextView textView = (TextView)convertView.findViewById(R.id.menuName);
      // The color state list takes five theme colors. Only the second argument uses the "up" color
      // and the other four use the "down" color, and the theme values are read again each time a
      // row is built.
      textView.setTextColor(this.menuPopup.createColorStates(this.menuPopup.context, ThemeManager.readThemeValue("theme_text_pop_item_down"), ThemeManager.readThemeValue("theme_text_pop_item_up"), ThemeManager.readThemeValue("theme_text_pop_item_down"), ThemeManager.readThemeValue("theme_text_pop_item_down"), ThemeManager.readThemeValue("theme_text_pop_item_down")));
      // Items are cast to String, so the list must hold strings.
      textView.setText((String)this.getItem(position));
      return convertView;
   }
}
