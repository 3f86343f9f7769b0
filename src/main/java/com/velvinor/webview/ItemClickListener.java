/*
 * Maps the first two list rows to picture sources: row 0 opens the activity's gallery and row 1
 * its camera, while any other row does nothing.
 */
package com.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final CustomClientToWeb activity;

    ItemClickListener(CustomClientToWeb activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == 0)
        {
            activity.openGallery();
        }
        else if (position == 1)
        {
            activity.openCamera();
        }
    }
}
