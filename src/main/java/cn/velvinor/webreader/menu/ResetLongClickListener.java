/*
 * On a long press of BgMenuFragment's preview, pops the back stack and opens the custom editor;
 * exceptions are printed. Returning true marks the press handled, so no click follows.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class ResetLongClickListener implements View.OnLongClickListener {
	final BgMenuFragment owner;

	public ResetLongClickListener(BgMenuFragment bgMenuFragment, int i) {
		owner = bgMenuFragment;
	}

	@Override
	public boolean onLongClick(View view) {
		try{
			owner.getActivity().getSupportFragmentManager().popBackStack();
			owner.showCustomBgFragment();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return true;
	}
}
