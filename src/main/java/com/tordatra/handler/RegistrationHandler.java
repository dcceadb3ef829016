package com.tordatra.handler;

import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationHandler implements MessageRouter.MessageHandler
{
	private static Pattern REGIS_PATTERN = Pattern.compile("^REGIS:([^:]+):([^:]+):([^:]+):([^:]+):([^:]+):(.+)$");

	@Override
	public boolean process(MessageRouter.IncomingMessage msg)
	{
		Matcher m = REGIS_PATTERN.matcher(msg.getContent());
		if (!m.matches()) 
		{
			return false;
		}

		String msisdn = m.group(2);
		LocalDatabase.saveProperty(msg.getContext(), 1, m.group(3));
		LocalDatabase.saveProperty(msg.getContext(), 101, m.group(4));
		LocalDatabase.saveProperty(msg.getContext(), 102, m.group(5));
		
		LocalDatabase.saveProperty(msg.getContext(), 2, LocalDatabase.getDeviceId(msg.getContext()));
		
		String operators_prefix = m.group(6);
		LocalDatabase.saveProperty(msg.getContext(), 7, msg.getContext().getResources().getString(R.string.app_version_code));
		LocalDatabase.saveProperty(msg.getContext(), 9, msg.getContext().getResources().getString(R.string.app_version_name));
		return true;
	}
}
