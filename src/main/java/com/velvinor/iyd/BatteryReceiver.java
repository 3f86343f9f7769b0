/*
 * Broadcast receiver that copies the "level" extra of each received intent, or 100 when the extra
 * is absent, into the static ReaderActivity.pageMode field.
 */
package com.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {

        final ReaderActivity reader;

        BatteryReceiver(ReaderActivity reader){
            this.reader = reader;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ReaderActivity.pageMode = intent.getIntExtra("level", 100);
        }

    }
