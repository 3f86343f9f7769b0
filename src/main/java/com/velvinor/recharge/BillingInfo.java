/*
 * Builds an in-memory model of recharge options from a JSON string. parse fills helpInfo and a
 * list of PaymentGroup objects, each holding PaymentChannel objects that hold PaymentProduct
 * arrays, and every child keeps a reference back to this BillingInfo. Channels that
 * BillingClient.isKnownChannel rejects, channels with no products and groups left with no channels
 * are dropped. The find and is methods search the parsed groups, so parse has to succeed before
 * they are used.
 */
package com.velvinor.recharge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.core.BillingClient;

public class BillingInfo {

	String helpInfo;
	/**
	 * PaymentGroup entries in JSON order; this stays null until parse reaches a non-empty
	 * billingInfo array.
	 */
	List groups;

	/**
	 * Returns this on success. Returns null for null input, an empty billingInfo array, or any
	 * missing or mistyped required key, because getString and getInt throw JSONException there and
	 * it is caught below; fields set before the failure keep their values.
	 */
	public BillingInfo parse(String json) {

		if (json == null) {
			return null;
		}

		try {
			JSONObject root = new JSONObject(json);
			this.helpInfo = root.getString("helpInfo");
			JSONArray groupArray = root
					.getJSONArray("billingInfo");
			int i, j;
			if ((i = groupArray.length()) <= 0)
				return null;

			this.groups = new ArrayList();
			int m = 0;
			while (m < i) {
				JSONObject groupJson = groupArray.getJSONObject(m);
				PaymentGroup g = new PaymentGroup(this);
				g.title = groupJson.getString("list_title");
				g.type = groupJson.getString("list_type");
				g.promoTotal = 0;
				g.iconResId = getIconResId(g.type);
				g.channels = null;
				System.out.print("Add List [" + g.title + "] ");
				JSONArray channelArray = groupJson.getJSONArray("list");
				int n;
				j = channelArray.length();
				int k = 0;
				while (k < j) {
					JSONObject channelJson = channelArray
							.getJSONObject(k);
					PaymentChannel channel = new PaymentChannel(
							this);
					channel.type = channelJson
							.getString("type");
					// channel types the payment manager cannot handle are skipped
					if (!BillingClient.isKnownChannel(channel.type)) {
						System.out.print("(- " + channel.type
								+ "),");
						k++;
						continue;
					}
					System.out.print("(+ " + channel.type + "),");
					channel.title = channelJson
							.getString("title");
					channel.desc = channelJson
							.getString("desc");
					channel.promoMode = channelJson
							.getInt("promo_mode");
					channel.estimatedResultTime = channelJson
							.optInt("estimated_result_time", 5);
					JSONArray productArray = channelJson
							.getJSONArray("product");
					n = productArray.length();
					channel.products = new PaymentProduct[n];
					int productIndex = 0;
					while (productIndex < n) {
						JSONObject productJson = productArray
								.getJSONObject(productIndex);
						PaymentProduct product = new PaymentProduct(
								this);
						product.id = productJson
								.getString("id");
						product.title = productJson
								.getString("title");
						product.unit = productJson.optString(
								"unit", "元");
						product.desc = productJson
								.getString("desc");
						product.price = productJson
								.getString("price");
						product.token = productJson
								.getString("token");
						product.promoTitle = productJson
								.getString("promo_title");
						product.promoToken = productJson
								.getInt("promo_token");
						product.currency = productJson
								.getString("currency");
						// Only sms channels collect a note, and only the first product with a
						// non-empty notice sets it, since later products find promoNote no longer
						// empty; the constructor starts promoNote as an empty string, so equals
						// never meets null.
						if ((channel.type.equals("sms"))
								&& (channel.promoNote.equals(""))) {
							String notice = productJson.optString("notice",
									"");
							if (!notice.equals(""))
								channel.promoNote = notice;
						}

						channel.products[productIndex] = product;
						productIndex++;
					}
					// A channel with an empty product array is parsed but not added. promoTotal
					// sums promoMode over the added channels: channels with promo_mode 1 and 2
					// give 3.
					if (channel.products.length > 0) {
						if (g.channels == null)
							g.channels = new ArrayList();
						g.channels.add(channel);
						g.promoTotal += channel.promoMode;
					}
					k++;
				}
				// A group whose channels were all skipped or empty keeps channels null, is left
				// out of groups, and its console line ends with fail.
				if (g.channels == null) {
					System.out.println(" fail");
				} else {
					System.out.println(" success");
					this.groups.add(g);
				}
				m++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	public String getGroupTitle(PaymentGroup group) {
		if (group == null)
			return null;
		return group.title;
	}

	/**
	 * Maps a group type to a drawable id, or to -1 for null, empty or unlisted types.
	 */
	int getIconResId(String type) {
		if ((type == null) || ("".equals(type)))
			return -1;
		String[] types = { "sms", "alipay-mobile", "umpay_huafubao",
				"iap", "iap-rlw", "union_pay", "recharge_cards",
				"digital_cards", "alipay-wap", "unicom_vac", "telecom-app",
				"eco-pay", "eco-pay-dna-wap", "qihu-pay" };
		// drawable ids, matched by index to the types above
		int[] iconIds = { R.drawable.d2130838199, R.drawable.d2130838184, R.drawable.d2130838190, R.drawable.d2130838187,
				R.drawable.d2130838187, R.drawable.d2130838205, R.drawable.d2130838196, R.drawable.d2130838193, R.drawable.d2130838184,
				R.drawable.d2130838208, R.drawable.d2130838202, R.drawable.d2130838205, R.drawable.d2130838205 };
		for (int i = 0; i < types.length; i++) {
			// The i < iconIds.length check keeps the index inside iconIds, so a type with no id at
			// its index returns -1 instead of throwing.
			if ((i < iconIds.length) && (type.equals(types[i]))) {
				return iconIds[i];
			}
		}
		return -1;
	}

	/**
	 * Returns the first channel, in group order and then channel order, whose type equals str, or
	 * null. Any exception during the scan, such as groups still being null, also gives null.
	 */
	public PaymentChannel findChannel(String str) {
		try {
			Iterator groupIterator = this.groups.iterator();
			while (groupIterator.hasNext()) {
				PaymentGroup group = (PaymentGroup) groupIterator.next();
				Iterator channelIterator = group.channels
						.iterator();
				while (channelIterator.hasNext()) {
					PaymentChannel channel = (PaymentChannel) channelIterator.next();
					if (channel.type.equals(str))
						return channel;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Returns the first group whose type matches, or null; this method has no catch, so calling it
	 * while groups is null throws.
	 */
	public PaymentGroup findGroup(String type) {
		Iterator groupIterator = this.groups.iterator();
		while (groupIterator.hasNext()) {
			PaymentGroup group = (PaymentGroup) groupIterator
					.next();
			if (group.type.equals(type))
				return group;
		}
		return null;
	}

	/**
	 * Returns the type of the group that holds the first channel of type str, or null when nothing
	 * matches or the scan throws.
	 */
	String findGroupType(String str) {
		try {
			Iterator groupIterator = this.groups.iterator();
			while (groupIterator.hasNext()) {
				PaymentGroup group = (PaymentGroup) groupIterator
						.next();
				Iterator channelIterator = group.channels.iterator();
				while (channelIterator.hasNext()) {
					PaymentChannel channel = (PaymentChannel) channelIterator
							.next();
					if (channel.type.equals(str))
						return group.type;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * True only when the channel of this type sits in a recharge_cards or digital_cards group; an
	 * unmatched type gives false.
	 */
	public boolean isCardType(String str) {
		String groupType = findGroupType(str);
		if (groupType != null) {
			boolean isRechargeCards = groupType.equals("recharge_cards");
			boolean isCard = false;
			if (isRechargeCards) {
				isCard = true;
			} else {
				isCard = groupType.equals("digital_cards");
			}
			return isCard;
		} else {
			return false;
		}
	}

	/**
	 * Fixed list of channel types, separate from the parsed data; it leaves out iap-rlw,
	 * recharge_cards and digital_cards, which getIconResId does list.
	 */
	public boolean isSupportedType(String str) {
		if (str == null)
			return false;
		if ((str.equals("sms")) || (str.equals("alipay-mobile"))
				|| (str.equals("umpay_huafubao")) || (str.equals("iap"))
				|| (str.equals("union_pay"))
				|| (str.equals("alipay-wap"))
				|| (str.equals("unicom_vac"))
				|| (str.equals("telecom-app"))
				|| (str.equals("eco-pay"))
				|| (str.equals("eco-pay-dna-wap"))
				|| (str.equals("qihu-pay")))
			return true;
		return false;
	}

}
