package com.velvinor.iyd;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velvinor.iyd.menu.BackgroundMenu;

/**
 * The tool panel's style button: opens the background menu over the reader, on the back stack so
 * Back closes it.
 */
class StyleButtonClickListener implements View.OnClickListener {
    final ReaderActivity reader;

    StyleButtonClickListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft = reader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        ft.replace(android.R.id.content, new BackgroundMenu(), "TxtReaderBg");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
