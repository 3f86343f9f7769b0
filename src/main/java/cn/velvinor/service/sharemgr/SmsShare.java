/*
 * Opens the device's SMS composer, filled in with the text, through an ACTION_SENDTO intent whose
 * smsto: URI names no recipient.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;
import android.net.Uri;

public class SmsShare extends ShareBase implements TextShareable{

	@Override
	public void shareText(String text) {
        sendSms( text );
    }

	private void sendSms ( String text ) {
        Uri uri = Uri.parse( "smsto:" );
        Intent i = new Intent( Intent.ACTION_SENDTO, uri );

        i.putExtra( "sms_body", text );
        i.putExtra( "exit_on_sent", true );

        ShareHelper.context.startActivity( i );

        // The listener gets -1 as soon as the composer is launched, before the user sends or
        // cancels.
        if ( listener != null ) {
            listener.onResult( -1, ShareTexts.getMessage(4) );
        }
    }
}
