/*
 * Forwards each payment request to the XingYouSDK singleton together with the activity given at
 * construction.
 */
package com.u8.sdk;

import android.app.Activity;

import com.dorvafen.unisdk.IPay;
import com.dorvafen.unisdk.PayParams;

public class XingYouPay implements IPay {
	private Activity context;
	
	public XingYouPay(Activity context){
		this.context = context;
	}

	@Override
	public void pay(PayParams data) {
		XingYouSDK.getInstance().pay(context, data);	
	}

}
