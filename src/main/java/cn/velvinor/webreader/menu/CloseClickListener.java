package cn.velvinor.webreader.menu;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ReaderMenuFragment owner;

    CloseClickListener(ReaderMenuFragment myFrg) {
        this.owner = myFrg;
    }

    @Override
    public void onClick(View v) {
        // Calls finish() on getActivity() with no confirmation step.
        this.owner.getActivity().finish();
    }
}
