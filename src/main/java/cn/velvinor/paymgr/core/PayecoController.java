/*
 * Runs the Payeco plugin payment for the activity. requestOrder starts the order thread, whose
 * result reaches launchPayecoPlugin through PayecoOrderCallback and PayecoOrderResultRunnable.
 * launchPayecoPlugin stores receipt and message data, registers a receiver for the plugin's
 * pay-end broadcast, then starts the plugin activity with the URL-decoded request.
 * PayecoResultReceiver checks the XML reply with isPaySuccess, unregisters itself and dispatches 1
 * or -1.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import cn.velvinor.paymgr.util.Logger;

class PayecoController {
	final IydpayActivity activity;

    public final String payendAction = "com.payeco.plugin.payend.broadcast";
    BroadcastReceiver receiver;

    PayecoController(IydpayActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the text of the first child of the first element with this tag. It returns null when
     * the tag is absent or that element has no child.
     */
    private String getElementText(Document doc, String strTag) {
        NodeList nl = doc.getElementsByTagName(strTag);
        if (nl.getLength() > 0) {
            Node node = nl.item(0).getFirstChild();
            if (node != null) {
                return node.getNodeValue();
            } else return null;
        } else {
            return null;
        }    
    }
    
    private void registerPayReceiver() {
    	// Clearing any earlier receiver first keeps at most one registered, even if a launch runs
    	// twice.
    	unregisterPayReceiver();
    	receiver =new PayecoResultReceiver(this);
    	IntentFilter filter = new IntentFilter(payendAction);
    	// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED stops other apps from
    	// delivering to this receiver.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		activity.registerReceiver(receiver, filter);
    	}
	}
    
    final void unregisterPayReceiver() {
    	if (receiver != null) {
    		// Unregistering a receiver that is no longer registered throws; the error is ignored
    		// and the field is cleared anyway.
    		try {
    			activity.unregisterReceiver(receiver);
    		} catch (Exception e) {
    		}
    		receiver = null;
    	}
	}
    
    final void launchPayecoPlugin(String rst) {
    	try {
			JSONObject paramObj = new JSONObject(rst);
			JSONObject jrd = new JSONObject();
			jrd.put("type", "eco-pay");
			jrd.put("receipt_data", paramObj.getString("receipt_data"));
			activity.receiptData = jrd.toString();
			
			activity.message = paramObj.getString("message");
			activity.tip1 = paramObj.optString("tip1", null);
			activity.tip2 = paramObj.optString("tip2", null);
			
			// Registered before the plugin starts, so the pay-end broadcast has a listener; the
			// catch unregisters it again if a later step fails.
			registerPayReceiver();

			 // 设置请求数据
	        String upPayReq = URLDecoder.decode(paramObj.getString("structure"), "utf-8");
			Intent intent = new Intent(activity.getRootActivity(), PayecoPluginLoadingActivity.class);
			intent.putExtra("upPay.Req", upPayReq);
			activity.startActivity(intent);

			Logger.debug("receipt_data:" + activity.receiptData);
		} catch (Exception e) {
			unregisterPayReceiver();
			activity.dispatchSmsResult(-1);
		}
    }
    
    /**
     * Counts the reply as success only when the first respCode element reads "0000"; encoding, SAX
     * and I/O errors return false.
     */
    final boolean isPaySuccess(String payRsp) {
    	System.out.println("getPayxml:"+payRsp);
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(payRsp.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			// If the parser lacks this feature, the error is only logged and parsing goes on with
			// the default settings.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document doc = null;
		try {
			doc = builder.parse(in);
			String result = getElementText(doc, "respCode");
			System.out.println("getPayResult:"+result);
			if(result != null&&result.equals("0000"))return true;
			else return false;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
    }

    public void requestOrder(String payParam) {
    	activity.showLoading("获取订单中...");
    	activity.startOrderThread(payParam, new PayecoOrderCallback(this));
    }
}
