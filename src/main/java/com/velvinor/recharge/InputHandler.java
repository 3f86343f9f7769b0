/*
 * Main-thread handler for the input screen that applies product and channel selections passed in
 * arg1.
 */
package com.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class InputHandler extends Handler {
    final RechargeActivityInput input;

    InputHandler(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        if (msg == null)
            return;
        switch (msg.what) {
            case 201:
                // Message 201 selects a product. Missing items or an out-of-range arg1 are
                // ignored; otherwise the title shows the product title, a space and its
                // promoTitle.
                if ((this.input.items != null) && (msg.arg1 >= 0) && (msg.arg1 < this.input.items.length)) {
                    this.input.selectedIndex = msg.arg1;
                    this.input.titleView.setText(this.input.items[this.input.selectedIndex].title + " " + this.input.items[this.input.selectedIndex].promoTitle);
                }
                break;
            case 202:
                if ((this.input.cardGroup != null) && (msg.arg1 >= 0) && (msg.arg1 < this.input.cardGroup.channels.size())) {
                    // Message 202 switches channel within cardGroup, and picking the current index
                    // again does nothing. Otherwise the new channel's products are swapped in, the
                    // first one is selected and itemAdapter is cleared before refreshViews.
                    if (this.input.selectedItemIndex == msg.arg1)
                        break;
                    this.input.selectedItemIndex = msg.arg1;
                    this.input.category = (PaymentChannel) this.input.cardGroup.channels.get(this.input.selectedItemIndex);
                    this.input.items = this.input.category.products;
                    this.input.selectedIndex = 0;
                    this.input.itemAdapter = null;
                    this.input.refreshViews();
                }
        }
    }
}
