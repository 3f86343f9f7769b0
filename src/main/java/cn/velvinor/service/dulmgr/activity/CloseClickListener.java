/*
 * Click handler that closes the DulMgrActivity it was given by calling finish() on any click.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final DulMgrActivity activity;

    CloseClickListener ( DulMgrActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View view )
    {
        this.activity.finish();
    }
}
