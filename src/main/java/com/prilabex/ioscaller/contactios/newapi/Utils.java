/*
 * Static helpers shared by the in-call screens. They map telecom call states to names and string
 * resources, detect the lock screen, and extract a number from a call handle URI. They also build
 * the bottom-sheet dialogs that either schedule a reminder broadcast through AlarmManager or reply
 * to a caller by SMS, and they toggle speaker and mute. The remaining helpers load the screen
 * wallpaper, log the call list and convert a call's connect time onto the elapsed-realtime clock.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.telecom.Call;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;

import at.favre.lib.dali.Dali;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.interfaces.MessageSenderCallback;
import com.prilabex.ioscaller.contactios.newapi.interfaces.RemindLaterPickedCallback;
import com.prilabex.ioscaller.contactios.ui.bottomDialog.BottomDialogClickableBuilder;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.socks.library.KLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RequiresApi(Build.VERSION_CODES.M)
public class Utils {

    @StringRes
    public static int stateToStringResource(int state) {
        // Covers the nine Call states handled here; any other value returns 0, which
        // stateToString(Context, int) treats as "no resource".
        switch (state) {
            case Call.STATE_NEW:
                return R.string.call_state_new;
            case Call.STATE_DIALING:
                return R.string.call_state_dialing;
            case Call.STATE_RINGING:
                return R.string.call_state_ringing;
            case Call.STATE_HOLDING:
                return R.string.call_state_holding;
            case Call.STATE_ACTIVE:
                return R.string.call_state_active;
            case Call.STATE_DISCONNECTED:
                return R.string.call_state_disconnected;
            case Call.STATE_CONNECTING:
                return R.string.call_state_connecting;
            case Call.STATE_DISCONNECTING:
                return R.string.call_state_disconnecting;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return R.string.call_state_select_phone_account;
            default:
                return 0;
        }
    }

    public static String stateToString(Context context, int state) {
        // A state with no string of its own shows its name.
        int resource = stateToStringResource(state);
        return resource != 0 ? context.getString(resource) : stateToString(state);
    }

    public static boolean isScreenLocked(Context context){
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if(myKM != null) {
            // True only when a KeyguardManager is available and it reports restricted input mode;
            // otherwise the result is false.
            if (myKM.inKeyguardRestrictedInputMode()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static String getNumberFromUri(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        // The URI is decoded before the scheme is stripped, so a handle such as "tel:%2B48123"
        // becomes "+48123"; a null handle gives null.
        return Uri.decode(uri.toString()).replace("tel:", "");
    }

    public static void remindLater(final Context context, final String phoneNumber, final String name,
                                   final RemindLaterPickedCallback callback) {
        // Both options schedule the reminder and then call back, which lets the caller disconnect
        // the ringing call. The negative button only closes the dialog.
        new BottomDialogClickableBuilder(context)
                .addButton(R.string.za_godzine, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This option schedules the reminder one hour ahead, and the next one 30
                        // minutes ahead.
                        remindLater(context, TimeUnit.HOURS.toMillis(1), phoneNumber, name);
                        callback.onRemindLaterSelected();
                    }
                })
                .addButton(R.string.za_p_l_godziny, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remindLater(context, TimeUnit.MINUTES.toMillis(30), phoneNumber, name);
                        callback.onRemindLaterSelected();
                    }
                })
                .setNegativeButton(R.string.anuluj, null)
                .show();
    }

    private static void remindLater(Context context, long time, String phoneNumber, String name) {
        Intent notificationIntent = new Intent(context.getString(R.string.notification_service_action));
        notificationIntent.putExtra("number", phoneNumber);
        notificationIntent.putExtra("name", name);
        // The request code comes from the number's hash, so a second reminder for the same number
        // reuses the same PendingIntent with updated extras and replaces the earlier alarm. A null
        // number uses 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, phoneNumber == null ? 0 : phoneNumber.hashCode(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Measured on wall-clock time, and it wakes the device when it fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    }

    public static void sendMessage(final Context context, final String phoneNumber, final MessageSenderCallback messageSenderCallback) {
        // Three buttons send a fixed text through SmsManager; the fourth opens a messaging app for
        // a custom reply. Every button invokes the callback afterwards, and there is no cancel
        // button.
        new BottomDialogClickableBuilder(context)
                .addHeader(R.string.nie_moge_teraz_rozmawiac_)
                .addButton(R.string.zadzwonie_p_zniej_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.zadzwonie_p_zniej_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.zaraz_bede_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.zaraz_bede_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.co_tam_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.co_tam_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.wlasne_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        writeMessage(context, phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .show();
    }

    private static void sendMessage(String message, String phoneNumber) {
        SmsManager smgr = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the caller learns nothing about whether the
        // message went out.
        smgr.sendTextMessage(phoneNumber, null, message, null, null);
    }

    private static void writeMessage(Context context, String phoneNumber) {
        Uri uri = Uri.fromParts("sms", phoneNumber, null);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void changeSoundSource(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // TODO only when api supports?
        audio.setMode(AudioManager.MODE_IN_CALL);
        // Each call flips the speakerphone, so two presses restore the original routing.
        audio.setSpeakerphoneOn(!audio.isSpeakerphoneOn());
    }

    public static void muteMicrophone(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // TODO only when api supports?
        audio.setMode(AudioManager.MODE_IN_CALL);
        // Each call flips the microphone mute, after switching the audio mode to in-call.
        audio.setMicrophoneMute(!audio.isMicrophoneMute());
    }

    /**
     * Shows the saved wallpaper, or else the phone's wallpaper blurred, behind the call screens.
     */
    public static void setUserWallpaper(final Context context, final ImageView wallpaperImage) {
        // Without storage read permission, nothing is loaded and the ImageView keeps whatever it
        // already shows.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (!SharedPrefsManager.getBlurrWallpaper(context).equals("")) {
                wallpaperImage.setImageURI(Uri.parse(SharedPrefsManager.getWallpaper(context)));
            } else {
                final Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
                // The blur is posted to the view's queue. The system wallpaper is scaled down by 4
                // and blurred with radius 16, and the result is not cached.
                wallpaperImage.post(new Runnable() {
                    @Override
                    public void run() {
                        Dali
                                .create(context)
                                .load((BitmapDrawable) wallpaperDrawable)
                                .downScale(4)
                                .blurRadius(16)
                                .skipCache()
                                .into(wallpaperImage);
                    }
                });
            }
        }
    }

    public static void logCallStates(List<Call> calls) {
        KLog.d("Dumping all calls: ");
        for (Call c : calls) {
            KLog.d(c.getDetails().getHandle() + " " + stateToString(c.getState()));
        }
        KLog.d("Dumping all calls finished.");
    }

    /**
     * For example, with a wall clock of 1,000,000 and a connect time of 940,000, the call has
     * lasted 60,000 ms. With elapsedRealtime at 500,000, the method returns 440,000, a base on the
     * elapsed-realtime clock 60 s in the past.
     */
    public static long getCallConnectTimeInSystemClock(@NonNull Call call) {
        // Converts the wall-clock connect time into the SystemClock.elapsedRealtime base.
        long system = System.currentTimeMillis();
        long callConnection = call.getDetails().getConnectTimeMillis();

        KLog.d("System: " + system);
        KLog.d("Call: " + callConnection);

        long connectedFromStart = system - callConnection;
        KLog.d("System - Call: " + connectedFromStart);

        long uptime = SystemClock.elapsedRealtime();
        KLog.d("Uptime: " + uptime); // TODO check if it's consistent with timer from TelecomService.

        long callConnectionInSystemClock = uptime - connectedFromStart;
        KLog.d("Base: " + callConnectionInSystemClock);

        return callConnectionInSystemClock;
    }

    /**
     * Plain-text names used in logs and as the fallback when a state has no string resource; any
     * unlisted value gives "UNKNOWN".
     */
    public static String stateToString(int state) {
        switch (state) {
            case Call.STATE_NEW:
                return "NEW";
            case Call.STATE_DIALING:
                return "DIALING";
            case Call.STATE_RINGING:
                return "RINGING";
            case Call.STATE_HOLDING:
                return "HOLDING";
            case Call.STATE_ACTIVE:
                return "ACTIVE";
            case Call.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case Call.STATE_CONNECTING:
                return "CONNECTING";
            case Call.STATE_DISCONNECTING:
                return "DISCONNECTING";
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return "SELECT_PHONE_ACCOUNT";
            default:
                return "UNKNOWN";
        }
    }
}
