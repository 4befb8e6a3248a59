/*
 * Turns incoming Firebase Cloud Messaging data messages into Android notifications. The framework
 * callback copies the message's string data into a Bundle and passes it to an overload that reads
 * the "title" and "message" keys. A message equal to "matching" produces a fixed battle
 * notification. Any other message goes through sendNotification, which checks the user's SaveData
 * settings first and records the notification time back into that SaveData.
 */
package app.dordero.yuruyuruyuruyuru.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.YuruYuruTCG4;
import app.dordero.yuruyuruyuruyuru.action.MainActivity;

import base.constvalue.NameConst;
import base.object.SaveData;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GcmIntentService extends FirebaseMessagingService implements NameConst {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		String from = message.getFrom();
		Map<String, String> data = message.getData();
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> ent : data.entrySet()) {
			bundle.putString(ent.getKey(), ent.getValue());
		}
		onMessageReceived(from, bundle);
	}

    public void onMessageReceived(String from, Bundle data) {

        String title = data.getString("title");
        String message = data.getString("message");
        // Any exception from building or posting a notification is caught here, so the message is
        // dropped with nothing shown. This includes a null message reaching split in
        // sendNotification.
        try{
            if("matching".equals(message)){
                sendNotificationForBattle();
            }else {
                sendNotification(title, message);
            }
        }catch(Exception e){
        }
    }

    private void sendNotificationForBattle() {

        // The title is fixed text, the payload's title and message are not used, and the content
        // text is the empty hint.
        String message = "対戦を挑まれました！";
        String hint = "";

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.notify_battle);
        mBuilder.setContentTitle(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentText(hint);
        // The pattern is in milliseconds, alternating off and on and starting with a delay: wait
        // 100, buzz 200, wait 100, buzz 200.
        mBuilder.setVibrate(new long[]{100, 200, 100, 200});
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the id R.string.app_name_full replaces a battle notification still on
        // screen, while normal notifications use a different id.
        mNotificationManager.notify(
                R.string.app_name_full,
                mBuilder.build());
    }

    private void sendNotification(String title, String message) {

        long currentTime = System.currentTimeMillis();
        SaveData savedata = ((YuruYuruTCG4)getApplication()).getSaveData(null, false);
        // Each branch returns without notifying when there is no save data, notifications are off,
        // or the title equals this user's id as a decimal string. It also returns when interval
        // type is 1 and the last notification was under 60000 ms ago: last 1000 and now 50000
        // gives 49000, so it is skipped.
        if(savedata == null){
            return;
        }else if(savedata.getNotifyActiveFlg() == 0){
            return;
        }else if(savedata.getNotifyIntervalType() == 1 && (currentTime - savedata.getLastNotifyTime() < 1 * 60 * 1000)){
            return;
        }else if(String.valueOf(savedata.getId()).equals(title)){
            return;
        }
        // The time is stored before the notification is built, so the one-minute gate counts from
        // this attempt.
        savedata.setLastNotifyTime(currentTime);
        // "Hello,12:30" gives body "Hello" and content text "12:30" plus the received suffix.
        // Without a comma the content text stays empty.
        String[] msg = message.split(",");
        String body = msg[0];
        String time = "";
        if(msg.length > 1){
            time = msg[1]+"に受信";
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.notify_normal);
        mBuilder.setContentTitle(body);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        mBuilder.setContentText(time);
        if(savedata.getNotifyVibrateType() == 1) {
            mBuilder.setVibrate(new long[]{100, 400, 100, 100});
        }

        //MainActivityを呼び出す
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("MAIN_FROM_NOTIFY", true);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent already held for
        // MainActivity takes this intent's extra.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(
                R.string.app_name,
                mBuilder.build());
    }
}
