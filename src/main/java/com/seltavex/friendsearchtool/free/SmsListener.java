/*
 * Receives incoming SMS broadcasts and decodes each PDU into a message. It forwards the body of
 * any verification text to SecondScreen through EventBus as a StringHolder. It filters only on the
 * greeting text, and SecondScreen decides whether the body matches the code it sent.
 */
package com.seltavex.friendsearchtool.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

public class SmsListener extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {

                try {
                    // pdus holds one byte array per message part. A missing extra or a failed cast
                    // throws into the catch below, which also skips any parts not yet handled.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                        // Sender addresses and body of this message
                      String  senderNum = msgs[i].getOriginatingAddress();
                        String displaySenderNum = msgs[i].getDisplayOriginatingAddress();
                      String  message = msgs[i].getMessageBody();

                        Log.d("SmS", "onReceive: "+senderNum+"     "+message+"                 "+displaySenderNum+"       "+msgs);
                        // Each part is forwarded on its own, and only when its originating and
                        // display addresses are equal and its body contains the greeting.
                        if(senderNum.equals(displaySenderNum)) {
                            if (message.contains("Thanks for registering to friend search")) {
                                EventBus.getDefault().post(new StringHolder(message));

                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d("Exception caught", e.getMessage());
                }
            }
        } else {
            // Any broadcast action other than SMS_RECEIVED shows this toast.
            Toast.makeText(context, "No Connection Try again", Toast.LENGTH_SHORT).show();
        }
    }
}
