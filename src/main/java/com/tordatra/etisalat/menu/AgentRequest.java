/*
 * Builds the form parameters for an agent lookup: the command is "AGNTGET" followed by the agent
 * id, sent plain or encrypted as the message, with msisdn and token read from stored properties 1
 * and 2 (empty when unset) and sendsms fixed to "false".
 */
package com.tordatra.etisalat.menu;

import android.content.Context;

import com.tordatra.common.CryptoHelper;
import com.tordatra.common.LocalDatabase;

import java.util.LinkedHashMap;

class AgentRequest implements RequestParams {

	private Context context;
	
	private String agentId;

	@Override
	public String getCommand() {
		return "AGNTGET " + agentId;
	}

	public AgentRequest(Context context, String agentId) {
		this.context = context;
		this.agentId = agentId;
	}

	@Override
	public String getMsisdn() {
		return LocalDatabase.getProperty(context, 1, "");
	}

	@Override
	public LinkedHashMap<String, Object> buildParams(Context context,
			boolean encryptRequest) {
		// A LinkedHashMap keeps the insertion order msisdn, message, token, sendsms.
		LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
		parameters.put("msisdn", getMsisdn());
		parameters
				.put("message", encryptRequest ? CryptoHelper.encrypt(
						context, getCommand()) : getCommand());
		parameters.put("token",
				LocalDatabase.getProperty(context, 2, ""));
		parameters.put("sendsms", "false");
		return parameters;
	}

}
