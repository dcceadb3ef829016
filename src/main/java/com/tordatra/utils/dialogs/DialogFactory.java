package com.tordatra.utils.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;
import dialogactions.DialogAction;
import dialogactions.DialogButtonOption;

public class DialogFactory
{
	public static EditText inputField;
	public static AlertDialog createSimpleDialog(final Context context, String title, String message, final DialogButtonOption ok, int themeId)
	{
		AlertDialog.Builder builder;
			
		if (themeId != -1)
			builder = new AlertDialog.Builder(context, themeId);
		else
			builder = new AlertDialog.Builder(context);
		if(!EncodingUtils.isEmpty(title))
			builder.setTitle(title);
		if(!EncodingUtils.isEmpty(message))
			builder.setMessage(message);
		if(ok != null)
			builder.setPositiveButton(ok.getText(), ok.getListener());
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(false);
		return ad;
	}

	public static AlertDialog createEulaDialog(final Context context, String message, 
			final DialogAction a, final DialogAction b)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_eula, null);
		final StringBuilder msg = new StringBuilder(message);
		
		Button dialogButton2 = (Button) layout.findViewById(R.id.btnPositive);
		Button dialogButton = (Button) layout.findViewById(R.id.btnNegative);
		
		final WebView webView = (WebView) layout.findViewById(R.id.webView);
		
		dialogButton2.setText(a.getText());
		dialogButton2.setOnClickListener(a.getListener());

		dialogButton.setText(b.getText());
		dialogButton.setOnClickListener(b.getListener());
		
		webView.loadDataWithBaseURL("file:///android_asset/", message, "text/html", "UTF-8", null);
		
		FontUtils.applyFonts(context, layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface di)
			{
				msg.delete(0, msg.length()); //clean up
				webView.destroy();
			}
		});
		return dialog;
	}
	
	public static AlertDialog createMsisdnDialog(final Context context, String message, 
			final DialogAction a)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_eula_msisdn, null);
		
		TextView msg = (TextView) layout.findViewById(R.id.tvMessage);
		Button dialogButton2 = (Button) layout.findViewById(R.id.btnPositive);
		TextView countryCode = (TextView) layout.findViewById(R.id.txtCountryCode);
		inputField = (EditText) layout.findViewById(R.id.txtMsisdn);
		
		msg.setText(message);
		countryCode.setText("+228");
		dialogButton2.setText(a.getText());
		dialogButton2.setOnClickListener(a.getListener());

		FontUtils.applyFonts(context, layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static AlertDialog createOtpDialog(final Context context, String message, 
			final DialogAction a, final DialogAction b)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_eula_otp, null);
		
		TextView msg = (TextView) layout.findViewById(R.id.tvMessage);
		Button dialogButton2 = (Button) layout.findViewById(R.id.btnPositive);
		Button dialogButton = (Button) layout.findViewById(R.id.btnNegative);
		inputField = (EditText) layout.findViewById(R.id.txtMsisdn);
		
		msg.setText(message);
		
		dialogButton2.setText(a.getText());
		dialogButton.setText(b.getText());
		
		dialogButton2.setOnClickListener(a.getListener());
		dialogButton.setOnClickListener(b.getListener());
		
		FontUtils.applyFonts(context, layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static AlertDialog createPaymentDialog(final Context context, String message, 
			final DialogAction a, final DialogAction b)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_payment, null);
		
		TextView msg = (TextView) layout.findViewById(R.id.tvMessage);
		Button dialogButton2 = (Button) layout.findViewById(R.id.btnPositive);
		Button dialogButton = (Button) layout.findViewById(R.id.btnNegative);
		inputField = (EditText) layout.findViewById(R.id.edtAmount);
		
		msg.setText(message);
		
		dialogButton2.setText(a.getText());
		dialogButton.setText(b.getText());
		
		dialogButton2.setOnClickListener(a.getListener());
		dialogButton.setOnClickListener(b.getListener());
		
		FontUtils.applyFonts(context, layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static AlertDialog createTwoOptionDialog(Context context, String title, String message, final DialogButtonOption a, final DialogButtonOption b, int themeId)
	{
		AlertDialog.Builder builder;
			
		if (themeId != -1)
			builder = new AlertDialog.Builder(context, themeId);
		else
			builder = new AlertDialog.Builder(context);
		if(!EncodingUtils.isEmpty(title))
			builder.setTitle(title);
		if(!EncodingUtils.isEmpty(message))
			builder.setMessage(message);
		if(b != null)
			builder.setPositiveButton(b.getText(), b.getListener());
		if(a != null)
			builder.setNegativeButton(a.getText(), a.getListener());
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(false);
		return ad;
	}
}
