/*
 * Collects share targets and, on shareText, shows a dialog listing the targets that can share
 * text. shareText gives the current listener to every ShareBase item, then builds parallel arrays
 * of targets and labels, which ChooserClickListener indexes by the tapped row. setListener must be
 * called before shareText for the targets to receive the listener.
 */
package cn.velvinor.service.sharemgr;

import android.app.AlertDialog;

import java.util.Vector;

public class ShareManager implements TextShareable{
	
	ShareListener listener;
	/**
	 * Raw Vector of every added object; only ShareBase items get the listener, and only
	 * TextShareable items are offered in the dialog.
	 */
	Vector items;
	
	public ShareManager(){
		items = new Vector();
	}
	
	private void showChooser ( TextShareable[] items, String[] labels, String text ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( ShareHelper.context );
        builder.setTitle(ShareTexts.getMessage(11));
        builder.setItems( labels, new ChooserClickListener( this, items, text ) );

        builder.show( );
    }

	/**
	 * Each known type maps to its own message, and any other type falls back to message 4.
	 */
	private String labelFor ( Object item ) {
        if ( item instanceof WeChatShare ) {

            return ShareTexts.getMessage(6);
        }
        else if ( item instanceof TencentShare ) {
            return ShareTexts.getMessage(7);
        }
        else if ( item instanceof SinaShare ) {
            return ShareTexts.getMessage(8);
        }
        else if ( item instanceof RenrenShare ) {

            return ShareTexts.getMessage(9);
        }
        else if ( item instanceof SmsShare ) {
            return ShareTexts.getMessage(10);
        }
        else {
            return ShareTexts.getMessage(4);
        }
    }
	
	public void setListener ( ShareListener listener ) {
        this.listener = listener;
    }

    public void addItem ( Object item ) {
        // A WeChatShare is kept only if its app is installed when it is added; every other object,
        // including null, is added unchecked.
        if ( item instanceof WeChatShare ) {

            WeChatShare share = (WeChatShare) item;

            if ( share.isAppInstalled() ) {

                items.add( item );
            }
        }
        else {
            items.add( item );
        }
    }
    
	@Override
	public void shareText(String text) {
		int i, j;
        Vector shareables = new Vector();
        Vector labels = new Vector();

        for ( i = 0 ; i < items.size() ; i++ ) {

            Object item = items.get( i );

            if ( item instanceof ShareBase ) {

                ShareBase share = (ShareBase) item;

                share.setListener( listener );
            }

            if ( item instanceof TextShareable ) {
            	shareables.add( (TextShareable) item );
            	labels.add( labelFor( item ) );
            }
        }

        // With no text-capable items, no dialog is shown and no result is reported.
        if ( shareables.size() == 0 ) {
            return;
        }

        // This local array shadows the items field for the rest of the method.
        TextShareable[] items = new TextShareable[shareables.size()];
        String[] strLabels = new String[labels.size()];

        for ( j = 0 ; j < items.length ; j++ ) {
            items[j] = (TextShareable) shareables.get( j );
            strLabels[j] = (String) labels.get( j );
        }

        showChooser( items, strLabels, text );
	}
	
}
