package cn.velvinor.service.dulmgr.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used as a button in the download list rows (the control and delete buttons), so it is
 * clickable from the start.
 */
public class MyTextView extends TextView
{
    public MyTextView ( Context context )
    {
        super( context );
        setClickable( true );
    }

    public MyTextView ( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setClickable( true );
    }

    public MyTextView ( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        setClickable( true );
    }
}
