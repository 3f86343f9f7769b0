/*
 * Uploads every checked file: for each adapter position marked true in checkedMap, it reads the
 * "cxy_path" value and starts a separate upload for that file.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import java.util.Map;

class UploadClickListener implements View.OnClickListener {
    final UploadFragment owner;

    UploadClickListener(UploadFragment uploadFragment) {
        this.owner = uploadFragment;
    }
    
    @Override
    public void onClick(View v) {      
        for(int i=0; i<owner.fileAdapter.getCount(); i++) {
            
            Boolean val = (Boolean) (owner.fileAdapter.checkedMap.get(i));

            if(val.booleanValue()) {
                Map item = owner.fileAdapter.getItemMap(i);
                String fullpath = (String) (item.get("cxy_path"));
                
                owner.uploadFile(fullpath);
            }
        }
    }
    
}
