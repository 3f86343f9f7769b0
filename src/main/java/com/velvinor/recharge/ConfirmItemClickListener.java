/*
 * Starts payment for the product tapped in the confirm screen's list.
 */
package com.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.user.UserSettings;

import java.util.HashMap;
import java.util.Map;

class ConfirmItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityConfirm confirm;

    ConfirmItemClickListener(RechargeActivityConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.confirm.listView != null) {
            PaymentProduct product = (PaymentProduct) this.confirm.listView.getItemAtPosition(position);
            // Items without an id are ignored. The params map carries the user's channel type and
            // channel id. pay2 runs only when the shared RechargeActivity instance and its
            // payHelper exist, but payId is recorded either way.
            if (product.id != null) {
                System.out.println("__jdoe__ pay id" + product.id);
                Map params = new HashMap();
                params.put("channel_type", UserSettings.getChannelType());
                params.put("channel_id", UserSettings.getChannelId());
                if ((RechargeActivity.instance != null) && (RechargeActivity.instance.payHelper != null)) {
                    RechargeActivity.instance.payHelper.pay2(this.confirm, product.id, params);
                }
                this.confirm.payId = product.id;
            }
        }
    }
}
