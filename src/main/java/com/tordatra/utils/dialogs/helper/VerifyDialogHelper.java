package com.tordatra.utils.dialogs.helper;

import android.app.Activity;

import com.tordatra.common.sms.SmsSender.SendMode;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.handler.MessageRouter;

/**
 * Sends the EULA OTP command and reports its outcome: a reply the MessageRouter accepts ends the
 * flow, any other reply is a failed verification, and a send failure is a failed request. The
 * other send events go to the given SmsSupport.
 */
public class VerifyDialogHelper {

    public interface DialogCallbacks {

        interface MessageCallback {
            void onRequestValidateFailed(String errorMessage);

            void onVerifyMsisdnFailed(String errorMessage);
        }

        /**
         * EulaOtpController names these onRequestOtp and onVerifySuccess, EulaActivity
         * onFlowReady and onFlowCompleted; each implements one spelling.
         */
        interface FlowListener {
            default void onRequestOtp(Activity activity) {
                onFlowReady(activity);
            }

            default void onFlowReady(Activity activity) {
            }

            default void onVerifySuccess() {
                onFlowCompleted();
            }

            default void onFlowCompleted() {
            }
        }

        interface VerifyListener {
            void onVerifyFailed(String errorMessage);
        }
    }

    private final Activity activity;
    private final DialogCallbacks.MessageCallback messageCallback;
    private final DialogCallbacks.FlowListener flowListener;
    private final DialogCallbacks.VerifyListener verifyListener;
    private final SmsSupport support;

    public VerifyDialogHelper(Activity activity, DialogCallbacks.MessageCallback messageCallback,
            DialogCallbacks.FlowListener flowListener, DialogCallbacks.VerifyListener verifyListener,
            SmsSupport support) {
        this.activity = activity;
        this.messageCallback = messageCallback;
        this.flowListener = flowListener;
        this.verifyListener = verifyListener;
        this.support = support;
    }

    public void requestSmsCode(boolean sendsms, String msisdn, String message, String deviceId) {
        SoapClient.showSmsWithFlag(activity, message, msisdn, SendMode.WAIT_RESPONSE, new SmsSupport() {
            @Override
            public boolean matches2(String sender, String reply) {
                if (MessageRouter.process(new MessageRouter.IncomingMessage(activity, reply, sender)))
                    flowListener.onVerifySuccess();
                else
                    verifyListener.onVerifyFailed(reply);
                return true;
            }

            @Override
            public boolean hasPermission(String error) {
                messageCallback.onRequestValidateFailed(error);
                return true;
            }

            @Override
            public boolean isEnabled() {
                return support.isEnabled();
            }

            @Override
            public boolean isRunning() {
                return support.isRunning();
            }

            @Override
            public boolean isReady() {
                return support.isReady();
            }
        }, activity.getString(R.string.smsprogress), sendsms);
    }
}
