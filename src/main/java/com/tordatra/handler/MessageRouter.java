package com.tordatra.handler;

import android.content.Context;

import com.tordatra.common.LocalDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageRouter
{
	public static String INBOX_TYPE = "inbox";
	public static String SMS_TYPE = "sms";
	public static String SOAP_TYPE = "soap";
	private static List<MessageHandler> handlers = Arrays.asList(
		new MessageHandler[] {
			new RegistrationHandler()
		});
	public static List<Class> registeredClasses;
	private static Object lock = new Object();
	private static String lastContent = "";
	private static String lastSender = "";
	private static boolean lastResult;
	private static String pendingKey = "";
	
	public static boolean getLastResult()
	{
		return lastResult;
	}

	public static void register(Class cls)
	{
		registeredClasses = new ArrayList<Class>();
		registeredClasses.clear();
		registeredClasses.add(cls);
	}

	public static boolean process(IncomingMessage msg)
	{
		lastResult = handleMessage(msg);
		return lastResult;
	}

	private static boolean handleMessage(IncomingMessage msg)
	{
		synchronized (lock)
		{
			// same content from a different sender is cleared and treated as handled
			if (!msg.getSender().equals(lastSender) && msg.getContent().equals(lastContent))
			{
				msg.setContent("");
				return true;
			}
			lastContent = msg.getContent();
			lastSender = msg.getSender();
		}

		for (MessageHandler mh : handlers)
		{
			if (mh.process(msg))
			{
				return true;
			}
		}
		
		LocalDatabase.addHistory(msg.getContext(), msg.getContent());

		return false;
	}

	public interface MessageHandler
	{
		boolean process(IncomingMessage msg);
	}

	public static class IncomingMessage
	{
		private Context context;
		private String content;
		private String sender;

		public IncomingMessage(Context context, String content)
		{
			this.context = context;
			this.content = content;
		}

		public IncomingMessage(Context context, String content, String sender)
		{
			this.context = context;
			this.content = content;
			this.sender = sender;
		}

		public Context getContext()
		{
			return context;
		}

		public String getContent()
		{
			return content;
		}

		public String getSender()
		{
			return sender;
		}

		public void setContent(String content)
		{
			this.content = content;
		}
	}
}
