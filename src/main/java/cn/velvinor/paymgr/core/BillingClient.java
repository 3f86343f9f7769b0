/*
 * Builds billing requests, caches the server's payment-method list, looks up products in it and
 * verifies receipts. loadPaymentMethods is the main path. It strips control keys from the request
 * and takes preset data, a cached record or a fresh fetch (conditional when validators are
 * cached). It stores the raw JSON through setConfig, so url, sendDelay and getProductJson read it,
 * and returns a cleaned list whose product ids have the form "type-index". extractChannel and
 * getProductJson parse such ids back and record diagnostic digits in statusSteps, which
 * getStepCode packs into one decimal number.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.InfoFacade;

      public class BillingClient {
   /**
    * payChannels followed by cardChannels form the set isKnownChannel accepts; isKnownCardChannel
    * checks cardChannels alone.
    */
   private static final String[] payChannels = new String[]{"sms", "alipay-mobile", "umpay_huafubao", "other_prepaid_card", "iap", "iap-rlw", "union_pay", "CCB-WAP", "ICBC-WAP", "CMBCHINA-WAP", "alipay-wap", "unicom_vac", "telecom-app", "eco-pay", "eco-pay-dna-wap", "qihu-pay", "iap-monthly", "unicom-vac-monthly", "telecom-app-monthly", "iyd_general_wap"};
   private static final String[] cardChannels = new String[]{"easyown", "cucard", "ctcard", "jiuyou", "junnet", "netease", "qqcard", "sndacard", "sohu", "tianhong", "tianxia", "wanmei", "zhengtu", "zongyou"};
   /**
    * url and sendDelay are filled by setConfig from the current config JSON and keep their old
    * values when the config is cleared.
    */
   String url = null;
   int sendDelay = 0;
   Context context;
   PayApi cache;
   /**
    * Diagnostic digits indexed by step: index 0 is written by extractChannel, index 1 by
    * getProductJson and index 3 starts at 1; unset indexes hold 0.
    */
   Vector statusSteps = null;
   /**
    * When true, the next loadPaymentMethods reads the cache even without "cache":"true" and uses
    * cached data regardless of expiry, then resets this flag to false.
    */
   boolean forceRefresh = false;
   /**
    * Raw product-list JSON from the last load; getProductJson looks products up in it by position,
    * so it must be the same data that cleanProductList numbered.
    */
   String configJson;
   HttpRequester httpClient;
   /**
    * Shared combined channel array, built lazily by getAllChannels.
    */
   static String[] cachedChannels = null;

   public BillingClient(Context context) {
      this.context = context;
      this.cache = new PayApi(this.context);
      this.httpClient = new HttpRequester(this.context);
      Logger.info("[ paysdk ] version:1.9 ,list_version:2.1");
   }

   /**
    * Posts billing.getPaymentMethod with the common device and user fields, a version, the carrier
    * and every top-level key of the request JSON; headers may carry If-None-Match and
    * If-Modified-Since. The response map's "data" is replaced by its order_by-sorted form when
    * sorting succeeds. An exception inside the second try block is printed and gives null.
    */
   private Map fetchPaymentMethod(String request, Map headers) {
      String carrier;
      try {
         carrier = new JSONObject(request).optString("carrier");
      } catch (JSONException e) {
         e.printStackTrace();
         carrier = null;
      }
      List params = buildCommonParams((List) null);
      params.add(new BasicNameValuePair("method", "billing.getPaymentMethod"));
      params.add(new BasicNameValuePair("v", "2.1"));
      // A missing or unparsable carrier is sent as an empty string; a "carrier" key in the request
      // is also copied by the loop below.
      addParam(params, "carrier", carrier);
      try {
         JSONObject requestJson = new JSONObject(request);
         Iterator keys = requestJson.keys();
         while (keys.hasNext()) {
            String key = keys.next().toString();
            String value = requestJson.getString(key);
            params.add(new BasicNameValuePair(key, value));
         }

         Map response = httpClient.postFormWithHeaders(
                 "https://pay-service.example/billing/services/?method=billing.getPaymentMethod&is_filter=1",
                 params, headers);
         // sortProductsByOrder returns null on malformed data, in which case the unsorted body is
         // kept.
         if (response != null && response.containsKey("data")) {
            String sorted = sortProductsByOrder((String) response.get("data"));
            if (sorted != null)
               response.put("data", sorted);
         }
         return response;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   private void addParam(List params, String key,
         String value) {
      addParamWithDefault(params, key, value, "");
   }

   /**
    * A null value is sent as defaultValue instead of being dropped, so the key is always present;
    * a null list is ignored.
    */
   private void addParamWithDefault(List params, String key,
         String value, String defaultValue) {
      if ((params != null))
         params.add(new BasicNameValuePair(key,
               value != null ? value : defaultValue));
   }

   /**
    * Splits at the last occurrence so channel names that contain hyphens stay whole:
    * "alipay-wap-3" gives ["alipay-wap", "3"]. Text without the separator gives a one-element
    * array, and a null argument gives null. The second part skips exactly one character, so the
    * separator is expected to be one character long.
    */
   private String[] splitAtLast(String text, String separator) {
      String[] parts = null;
      if ((text != null) && (separator != null)) {
         int index = text.lastIndexOf(separator);
         if (index > -1)
            try {
               parts = new String[2];
               parts[0] = text.substring(0, index);
               parts[1] = text.substring(index + 1);
            } catch (Exception e) {
               parts = new String[1];
               parts[0] = text;
            }
         else {
            parts = new String[1];
            parts[0] = text;
         }
      }
      return parts;
   }

   /**
    * Exact, case-sensitive match against the combined pay and card channel names; null gives
    * false.
    */
   public static boolean isKnownChannel(String channel) {
      boolean known = false;
      if (channel != null) {
         String[] channels = getAllChannels();
         int i = 0;
         int count = channels.length;
         for (i = 0; i < count; i++) {
            String candidate = channels[i];
            if (!channel.equals(candidate))
               continue;
            known = true;
         }
      }
      return known;
   }

   /**
    * Copies the pay channels and then the card channels into one array on first use; it is rebuilt
    * if its length no longer equals the combined count.
    */
   public static String[] getAllChannels() {
      if (cachedChannels == null
            || cachedChannels.length != payChannels.length + cardChannels.length) {
         cachedChannels = new String[payChannels.length + cardChannels.length];
         System.arraycopy(payChannels, 0, cachedChannels, 0,
               payChannels.length);
         System.arraycopy(cardChannels, 0, cachedChannels,
               payChannels.length, cardChannels.length);
      }
      return cachedChannels;
   }

   /**
    * Extra info of the active network, or null when there is no active network or it is not
    * available.
    */
   private String getApn() {
      ConnectivityManager connectivityManager = (ConnectivityManager) this.context
            .getSystemService("connectivity");
      NetworkInfo networkInfo = connectivityManager
            .getActiveNetworkInfo();
      String apn = null;
      if ((networkInfo != null) && (networkInfo.isAvailable()))
         apn = networkInfo.getExtraInfo();
      return apn;
   }

   private void logInfo(String message) {
      Logger.logInfo("Paysdk", message);
   }

   /**
    * Reorders productList.billingInfo ascending by each group's order_by using a selection sort
    * over (index, order_by) pairs. Example: order_by [3,1,2] gives pairs (0,3),(1,1),(2,2). Pass 0
    * swaps in (1,1), and pass 1 swaps (2,2) ahead of (0,3), so the groups come out in original
    * order 1, 2, 0. Equal order_by values may not keep their input order. Any missing key or
    * non-integer order_by gives null.
    */
   private String sortProductsByOrder(String json) {
      String result = null;
      try {
         JSONObject root = new JSONObject(json);
         JSONArray billingInfo = root
               .getJSONObject("productList").getJSONArray("billingInfo");
         // Pairs of (original index, order_by) sorted ascending by order_by
         int[][] order = new int[billingInfo.length()][2];
         for (int i = 0; i < billingInfo.length(); i++) {
            order[i][0] = i;
            order[i][1] = billingInfo.getJSONObject(i)
                  .getInt("order_by");
         }
         // Each pass swaps the smallest remaining order_by into slot i, carrying its original
         // index along.
         for (int i = 0; i < order.length - 1; i++) {
            int min = i;
            for (int j = i + 1; j < order.length; j++)
               if (order[j][1] < order[min][1])
                  min = j;
            int index = order[i][0];
            int orderBy = order[i][1];
            order[i][0] = order[min][0];
            order[i][1] = order[min][1];
            order[min][0] = index;
            order[min][1] = orderBy;
         }

         JSONArray sorted = new JSONArray();
         for (int i = 0; i < billingInfo.length(); i++)
            sorted.put(billingInfo.getJSONObject(order[i][0]));

         // Replaces the array inside the parsed tree so the rest of the document is serialized
         // unchanged.
         root.getJSONObject("productList").remove(
               "billingInfo");
         root.getJSONObject("productList").put(
               "billingInfo", sorted);
         result = root.toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * Converts a date string such as an HTTP Expires value to epoch milliseconds with Date.parse;
    * unparsable or null input yields 0, which loadPaymentMethods treats as unknown expiry.
    */
   private long parseDate(String date) {
      long time = 0L;
      new Date();
      try {
         time = Date.parse(date);
      } catch (Exception e) {
      }
      return time;
   }

   public String getUrl() {
      return this.url;
   }

   /**
    * Returns null, adding nothing, when the user cannot be registered. Otherwise it appends
    * merchant, user, channel, SIM and device identifiers, APN, operator, build data and app
    * version to the given list, or to a new one when the list is null.
    */
   List buildCommonParams(List params) {
      UserManager userManager = UserManager.getInstance(this.context);
      if (!userManager.ensureRegistered())
         return null;
      String operator = null;
      String phoneNumber = null;
      InfoFacade infoFacade = new InfoFacade(this.context);
      try {
         TelephonyManager telephonyManager = (TelephonyManager) this.context
               .getSystemService("phone");
         operator = telephonyManager.getNetworkOperator();
         String line1Number = telephonyManager.getLine1Number();
         // getLine1Number can return null; phonenumber is then sent empty.
         if (line1Number == null)
            line1Number = "";
         phoneNumber = line1Number;
      } catch (Exception e) {
         e.printStackTrace();
      }
      String sysImsi = null;
      String sysSerial = null;
      String imsi = null;
      String serialNumber = null;
      String imsi1 = null;
      String serial1 = null;
      String imsi2 = null;
      String serial2 = null;
      // Each identifier stays null if InfoFacade throws, and addParam sends it as an empty string.
      try {
         sysImsi = infoFacade.getImsi();
         sysSerial = infoFacade.getSimSerial();
         imsi = infoFacade.getSmsNumber();
         serialNumber = infoFacade.getDefaultValue();
         imsi1 = infoFacade.getDataValue(0);
         serial1 = infoFacade.getSecondaryValue(0);
         imsi2 = infoFacade.getDataValue(1);
         serial2 = infoFacade.getSecondaryValue(1);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // If an append throws, the list is returned with the fields added so far.
      try {
         if (params == null) {
            params = new ArrayList();
         }
         params.add(new BasicNameValuePair("merchant_id", userManager
               .getMerchantId()));
         params.add(new BasicNameValuePair("user_id", userManager
               .getUserId()));
         params.add(new BasicNameValuePair("user", userManager
               .getUserId()));
         params.add(new BasicNameValuePair("channel_type", userManager
               .getChannelType()));
         params.add(new BasicNameValuePair("channel_id", userManager
               .getChannelId()));
         addParam(params, "imsi", imsi);
         addParam(params, "serialnumber", serialNumber);
         addParam(params, "sys_imsi", sysImsi);
         addParam(params, "sys_sn", sysSerial);
         addParam(params, "imsi_1", imsi1);
         addParam(params, "sn_1", serial1);
         addParam(params, "imsi_2", imsi2);
         addParam(params, "sn_2", serial2);
         addParam(params, "apn", getApn());
         addParam(params, "operator", operator);
         params.add(new BasicNameValuePair("model", Build.MODEL));
         params.add(new BasicNameValuePair("os", "android"));
         params.add(new BasicNameValuePair("os_version", Build.VERSION.SDK));
         params.add(new BasicNameValuePair("clientVersion", InfoFacade
               .getAppVersion(this.context)));
         params
               .add(new BasicNameValuePair("brand", Build.MANUFACTURER));
         params.add(new BasicNameValuePair("model_name", Build.PRODUCT));
         params.add(new BasicNameValuePair("imei", infoFacade
               .getImei()));
         params.add(new BasicNameValuePair("phonenumber", phoneNumber));
         params.add(new BasicNameValuePair("upgrade_version", "1.9"));
         params.add(new BasicNameValuePair("presets", "true"));
         params.add(new BasicNameValuePair("appid", userManager
               .getAppId()));
         return params;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return params;
   }

   /**
    * Pads the vector with zeros up to index before setting it. Example: on [0,0,0,1],
    * recordStep(5,2) gives [0,0,0,1,0,2].
    */
   public void recordStep(int index, int value) {
      if (this.statusSteps == null) {
         initStatusSteps();
      }
      while (this.statusSteps.size() <= index) {
         this.statusSteps.add(new Integer(0));
      }
      this.statusSteps.set(index, new Integer(value));
   }

   /**
    * A null config clears configJson but leaves url and sendDelay as they were; invalid JSON is
    * still stored while url and sendDelay stay unchanged. A missing "url" becomes an empty string
    * and a missing sendDelay becomes 0.
    */
   public void setConfig(String config) {
      this.configJson = config;
      if (this.configJson != null)
         try {
            JSONObject configObject = new JSONObject(this.configJson);
            this.url = configObject.optString("url");
            this.sendDelay = configObject.optInt("sendDelay", 0);
         } catch (JSONException e) {
            e.printStackTrace();
         }
   }

   public void setForceRefresh(boolean forceRefresh) {
      this.forceRefresh = forceRefresh;
   }

   /**
    * Stores merchant, app and alipay ids, blanks the version and channel fields and sets the IMSI.
    * An empty or null userId starts registration with the callback; otherwise the id is saved
    * directly. The return value is always true.
    */
   public boolean pay(PayCallback callback, String merchantId,
         String appId, String userId, String alipayUserId) {
      UserManager userManager = UserManager.getInstance(this.context);
      userManager.setMerchantId(merchantId);
      userManager.setAppId(appId);
      userManager.setAlipayUserId(alipayUserId);
      userManager.setVersionNum("");
      userManager.setChannelType("");
      userManager.setChannelId("");
      userManager.getVersionNum();
      userManager.getChannelType();
      userManager.getChannelId();
      userManager.setImsi(InfoFacade.getInstance(context).getSmsNumber());

      if ((userId == null) || (userId.equals("")))
         userManager.checkRegister(callback, false);
      else
         userManager.saveUser(userId);

      return true;
   }

   public int getSendDelay() {
      return this.sendDelay;
   }

   /**
    * Same exact match as isKnownChannel, but only against the card channel names.
    */
   public boolean isKnownCardChannel(String channel) {
      boolean known = false;
      if (channel != null) {
         int i = 0;
         int count = cardChannels.length;
         for (i = 0; i < count; i++) {
            String candidate = cardChannels[i];
            if (!channel.equals(candidate))
               continue;
            known = true;
         }
      }
      return known;
   }

   /**
    * The vector is assigned before recordStep runs, so recordStep sees it non-null and does not
    * call back into this method.
    */
   public void initStatusSteps() {
      this.statusSteps = new Vector();
      recordStep(3, 1);
   }

   // Steps read as decimal digits, highest index first
   public int getStepCode() {
      // Requires statusSteps to exist. Example: [3,0,0,1] is read from index 3 down: 1, 10, 100,
      // then 1003. A step value above 9 carries into the next digit.
      int code = 0;
      for (int i = -1 + this.statusSteps.size(); i >= 0; i--) {
         code = code * 10 + ((Integer) this.statusSteps.get(i)).intValue();
      }
      return code;
   }

   /**
    * Returns the channel part of a "channel-index" id, or null. Step 0 records why on failure: 2
    * for a null id, 1 for no hyphen, 3 for an unknown channel. Success leaves step 0 untouched.
    * Example: "alipay-wap-2" gives "alipay-wap".
    */
   public String extractChannel(String payId) {
      String channel = null;
      if (payId != null) {
         String[] parts = splitAtLast(payId, "-");
         if ((parts != null) && (parts.length == 2)) {
            channel = parts[0];
            if (!isKnownChannel(channel)) {
               recordStep(0, 3);
               channel = null;
            }
         } else {
            recordStep(0, 1);
         }
      } else {
         recordStep(0, 2);
      }
      return channel;
   }

   /**
    * Finds the product for a "type-index" id in configJson: the first list item, across all
    * billingInfo groups, whose type matches, then the index-th entry of its product array. That
    * item's open_type is copied onto the product. Step 1 records progress: 1 for no config or null
    * id, 2 for parsing started, 3 for the id parsed, 4 for no matching type and 5 for an exception
    * such as a non-numeric or out-of-range index. An id without a hyphen returns null and records
    * nothing.
    */
   public String getProductJson(String payId) {
      String product = null;
      if ((this.configJson != null) && (payId != null)) {
         String[] parts = splitAtLast(payId, "-");
         if ((parts != null) && (parts.length == 2)) {
            try {
               recordStep(1, 2);
               JSONObject config = new JSONObject(this.configJson);
               JSONArray billingInfo = config
                     .getJSONObject("productList").getJSONArray(
                           "billingInfo");
               String type = parts[0];
               // Throws NumberFormatException for a non-numeric suffix, which the catch turns into
               // step value 5.
               int index = Integer.valueOf(parts[1]).intValue();
               recordStep(1, 3);
               int i = 0;
               int count = billingInfo.length();
               for (i = 0; i < count; i++) {
                  JSONArray list = billingInfo.getJSONObject(
                        i).getJSONArray("list");
                  for (int j = 0; j < list.length(); j++) {
                     String itemType = list.getJSONObject(j)
                           .getString("type");
                     if (!itemType.equals(type))
                        continue;
                     String openType = list.getJSONObject(j)
                           .optString("open_type");
                     JSONObject productJson = list
                           .getJSONObject(j).getJSONArray("product")
                           .getJSONObject(index);
                     if (!TextUtils.isEmpty(openType))
                        productJson.put("open_type", openType);
                     return productJson.toString();
                  }
               }
               recordStep(1, 4);
            } catch (Exception e) {
               recordStep(1, 5);
               e.printStackTrace();
            }
         }
      } else {
         recordStep(1, 1);
      }
      return product;
   }

   public String getConfig() {
      return this.configJson;
   }

   /**
    * Builds the client-facing list from a product-list JSON: helpInfo plus billingInfo, with "id"
    * removed from list items and "id", "info" and "price_type" removed from products. Each product
    * is given id type-k from its position k, which getProductJson reverses. Any missing key or
    * type error returns null.
    */
   public JSONObject cleanProductList(String json) {
      JSONObject result = null;
      try {
         result = new JSONObject();
         JSONObject root = new JSONObject(json);
         String helpInfo = root.getJSONObject("productList").getString(
               "helpInfo");
         result.put("helpInfo", helpInfo);
         JSONArray billingInfo = root.getJSONObject(
               "productList").getJSONArray("billingInfo");
         int i = 0;
         int count = billingInfo.length();
         for (i = 0; i < count; i++) {
            JSONArray list = billingInfo.getJSONObject(i)
                  .getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
               JSONObject item = list.getJSONObject(j);
               item.remove("id");
               String type = item.getString("type");
               JSONArray products = item
                     .getJSONArray("product");
               int k = 0;
               int productCount = products.length();
               for (k = 0; k < productCount; k++) {
                  JSONObject product = products
                        .getJSONObject(k);
                  product.remove("id");
                  product.remove("info");
                  product.remove("price_type");
                  product.put("id", type + "-" + k);
               }
            }
         }
         result.put("billingInfo", billingInfo);
      } catch (Exception e) {
         e.printStackTrace();
         result = null;
      }
      return result;
   }

   public String loadPaymentMethods(String request) {
      String result = null;
      // Clears configJson first, so a failed load leaves no stale product list for getProductJson.
      setConfig((String) null);
      if ((request == null)) {
         return result;
      }
      String cacheFlag = null;
      String presetData = null;
      // Removes "cache", "iydpay-data" and "user_id", so the remaining JSON is both the server
      // parameter set and the cache key. Preset data gets a random uuid, so each preset load gets
      // its own key.
      try {
         JSONObject requestJson = new JSONObject(request);
         cacheFlag = requestJson.optString("cache", null);
         requestJson.remove("cache");
         presetData = requestJson.optString("iydpay-data", null);
         requestJson.remove("iydpay-data");
         String userId = requestJson.optString("user_id", null);
         if (userId != null)
            UserManager.getInstance(this.context).saveUser(userId);
         requestJson.remove("user_id");
         if (presetData != null)
            requestJson.put("uuid", UUID.randomUUID().toString());
         request = requestJson.toString();
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
      Map cacheRecord;
      // Preset data wins outright. Without forceRefresh or "cache":"true" the cache is skipped.
      // Otherwise a cached record is used when forced, or when its Expires date parses and is
      // still in the future; an expired record is kept only for its validators.
      if ((presetData != null) && (!presetData.equals(""))) {
         setConfig(presetData);
         cacheRecord = null;
      } else if (!this.forceRefresh
            && ((cacheFlag == null) || (!cacheFlag.equals("true")))) {
         cacheRecord = null;
      } else {
         cacheRecord = this.cache.query(request);
         if (cacheRecord != null) {
            String expires = (String) cacheRecord.get("expires");
            logInfo("expires:" + expires);
            long expiresAt = parseDate(expires);
            if (this.forceRefresh) {
               setConfig((String) cacheRecord.get("data"));
            } else if ((expiresAt != 0L)) {
               if (expiresAt > System.currentTimeMillis())
                  setConfig((String) cacheRecord.get("data"));
            }
         }
         if (this.forceRefresh)
            this.forceRefresh = false;
      }
      JSONObject productList = null;
      // No usable config yet, so the server is asked; a cached record adds its ETag and
      // Last-Modified as conditional headers.
      if (this.configJson == null) {
         Map response;
         if (cacheRecord != null) {
            HashMap conditionalHeaders = new HashMap();
            String etag = (String) cacheRecord.get("etag");
            String lastModified = (String) cacheRecord.get("lastmodified");
            if (etag != null)
               conditionalHeaders.put("If-None-Match", etag);
            if (lastModified != null)
               conditionalHeaders.put("If-Modified-Since", lastModified);
            response = fetchPaymentMethod(request, conditionalHeaders);
         } else {
            response = fetchPaymentMethod(request, null);
         }
         if (response != null) {
            String lastModified = (String) response.get("Last-Modified");
            String etag = (String) response.get("ETag");
            String expires = (String) response.get("Expires");
            Integer code = (Integer) response.get("code");
            // Expects an Integer "code" in the response map. 200 stores the new data and caches it
            // with its validators only when it cleans successfully. 304 reuses the cached data and
            // saves the new expiry, and only applies when a cached record exists. Any other code
            // leaves the result null.
            if (code.intValue() == 200) {
               String data = (String) response.get("data");
               setConfig(data);
               productList = cleanProductList(data);
               if (productList != null)
                  this.cache.saveRecordDetailed(request,
                        data, etag, expires, lastModified);
            } else if (code.intValue() == 304) {
               if (cacheRecord != null) {
                  logInfo("http:304");
                  String cachedData = (String) cacheRecord.get("data");
                  productList = cleanProductList(cachedData);
                  if (productList != null)
                     this.cache.saveRecord(request, expires);
                  setConfig(cachedData);
               }
            }
         }
      } else {
         // configJson already came from preset data or a fresh cache hit; only preset data is
         // written back to the cache record.
         productList = cleanProductList(this.configJson);
         if ((productList != null) && (presetData != null))
            this.cache.updateRecord(request, this.configJson);
      }
      // Returns {"data": cleaned list, "key": normalized request}; the key is the cache key for
      // this list.
      if (productList != null) {
         JSONObject wrapper = new JSONObject();
         try {
            wrapper.put("data", productList);
            wrapper.put("key", request);
            result = wrapper.toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return result;
   }

   /**
    * Expects "receipt" as a JSON string holding receipt_data and type, plus an optional
    * verify_nums that defaults to "0". The receipt is echoed back unchanged with a message,
    * optional tips and a mapped status. Any parse or network exception returns null.
    */
   public String verifyReceipt(String request) {
      String result = null;
      try {
         JSONObject requestJson = new JSONObject(request);
         String receipt = requestJson.getString("receipt");
         String verifyNums = requestJson.optString("verify_nums", "0");
         JSONObject receiptJson = new JSONObject(receipt);
         String receiptData = receiptJson.getString("receipt_data");
         String type = receiptJson.getString("type");
         ArrayList params = new ArrayList();
         params.add(new BasicNameValuePair("method",
               "billing.verifyReceipt"));
         params.add(new BasicNameValuePair("type", type));
         params.add(new BasicNameValuePair("receipt_data", receiptData));
         params.add(new BasicNameValuePair("verify_nums", verifyNums));
         String response = this.httpClient.postForm(
               "https://pay-service.example/billing/services", params);
         JSONObject responseJson = new JSONObject(response);
         int serverStatus = responseJson.getInt("status");

         String message = "";
         String tip1 = null;
         String tip2 = null;
         int status = 500;
         // Server status 200 maps to 0, 204 to 2, 0 to 1 and 500 to -1, and any other value stays
         // 500. The 200 and 204 cases read text from errors[0], and 0 reads it from messages[0].
         switch (serverStatus) {
         case 200:
            status = 0;
            message = responseJson.getJSONArray("errors").getJSONObject(0)
                  .getString("message");
            tip1 = responseJson.getJSONArray("errors").getJSONObject(0)
                  .optString("tip1", null);
            tip2 = responseJson.getJSONArray("errors").getJSONObject(0)
                  .optString("tip2", null);
            break;
         case 204:
            status = 2;
            message = responseJson.getJSONArray("errors").getJSONObject(0)
                  .getString("message");
            tip1 = responseJson.getJSONArray("errors").getJSONObject(0)
                  .optString("tip1", null);
            tip2 = responseJson.getJSONArray("errors").getJSONObject(0)
                  .optString("tip2", null);
            break;
         case 0:
            status = 1;
            message = responseJson.getJSONArray("messages").getJSONObject(0)
                  .getString("message");
            tip1 = responseJson.getJSONArray("messages").getJSONObject(0)
                  .optString("tip1", null);
            tip2 = responseJson.getJSONArray("messages").getJSONObject(0)
                  .optString("tip2", null);
            break;
         case 500:
            status = -1;
         }
         JSONObject resultJson = new JSONObject();
         resultJson.put("message", message);
         if (tip1 != null)
            resultJson.put("tip1", tip1);
         if (tip2 != null)
            resultJson.put("tip2", tip2);
         resultJson.put("receipt", receipt);
         resultJson.put("status", status);
         result = resultJson.toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }
}
