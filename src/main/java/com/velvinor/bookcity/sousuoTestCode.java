/*
 * Search screen without a title bar. It shows the intent's "message" extra. It wires the search
 * field's key presses and the OK button to search listeners, and the cancel button to a close
 * listener.
 */
package com.velvinor.bookcity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

public class sousuoTestCode extends IydBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sousuo_activity);

        // The starting intent must carry extras; without them getExtras returns null and the
        // getString below throws.
        Bundle bundle = getIntent().getExtras();
        
    	TextView tv = (TextView)findViewById(R.id.notebook_msg);
		String msg = bundle.getString("message");
    	tv.setText( msg );
    	
    	final EditText search=(EditText)findViewById(R.id.searchedit);
    	search.setOnKeyListener(new SearchKeyListener(this, search));
        Button ok=(Button)findViewById(R.id.okbutton);
        
        ok.setOnClickListener(new SearchClickListener(this, search));
        
        Button cancel=(Button)findViewById(R.id.cancelbutton);
        cancel.setOnClickListener(new CloseClickListener(this));

    }

    /**
     * These lifecycle overrides only call through to the base activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
