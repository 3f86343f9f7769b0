package com.bralenix.sms.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultResponse {
	public String result = null;
	public String resultDesc = null;
	public String extra = null;

	public ResultResponse(String response) {
		parseResponse(response);
	}

	private int parseResponse(String result) {
		int iRet = -1;

		if (result == null) {
			return iRet;
		}
		try {
			JSONObject jo = new JSONObject(result);

			if (null != jo) {
				this.result = jo.getString("result");

				if ((this.result) != null && this.result.length() > 0) {
					// throws if the result code is not numeric
					Integer.parseInt(this.result);
				}
				resultDesc = jo.getString("resultDesc");
			}
		} catch (JSONException e) {
			this.result = new String("1001");
			resultDesc = new String("返回数据错误");
		}
		iRet = 0;
		return iRet;
	}
}
