/*
 * Sorts SMS broadcasts by action: a consent result goes to the listener field, while a raw
 * incoming SMS is reassembled and re-sent inside the app through LocalBroadcastManager.
 */
package com.evriza.paydelight.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Registered by OtpActivity for the SMS User Consent broadcast, it hands the consent intent to its
 * listener. Declared in the manifest for incoming SMS, it hands each message on as the local
 * broadcast "otp".
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must be set before a consent broadcast arrives, because onReceive calls it without a null
     * check.
     */
    public SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // Status codes other than SUCCESS and TIMEOUT are dropped without calling the
            // listener.
            if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                smsBroadcastReceiverListener.onSuccess(extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT));
            } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
                smsBroadcastReceiverListener.onFailure();
            }
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            String message = "";
            String sender = "";
            // A long SMS arrives as several parts; their bodies are joined in order, while sender
            // ends up as the last part's address.
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                message += sms.getMessageBody();
                sender = sms.getOriginatingAddress();
            }
            // Receivers read the extras under the keys message and Sender, with a capital S.
            Intent otp = new Intent("otp");
            otp.putExtra("message", message);
            otp.putExtra("Sender", sender);
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }

    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent intent);

        void onFailure();
    }
}
