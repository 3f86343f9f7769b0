/*
 * Toggles the face panel. When the panel is hidden, it hides the soft keyboard, waits 80 ms and
 * then shows the panel; when it is shown, it hides it. The faceShown flag is kept in step with the
 * panel's visibility.
 */
package com.velvinor.webview;

import android.view.View;

class ToggleClickListener implements View.OnClickListener
{
    final CustomClientToWeb activity;

    ToggleClickListener(CustomClientToWeb activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.faceShown)
        {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
            try
            {
                Thread.sleep(80);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            activity.faceShown = true;
            activity.faceContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.faceShown = false;
            activity.faceContainer.setVisibility(View.GONE);
        }
    }
}
