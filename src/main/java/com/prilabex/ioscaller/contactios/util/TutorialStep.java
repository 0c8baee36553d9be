/*
 * Builds the fixed list of tutorial pages and carries each page through a Parcel so it can travel
 * in an Intent or Bundle. getTutorialSteps gives either no pages or eight, with positions 0 to 7
 * in list order, so a step's position equals its index in the list. writeToParcel and CREATOR must
 * write and read the same six fields in the same order, or a step read back gets its values
 * shifted into the wrong fields.
 */
package com.prilabex.ioscaller.contactios.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.prilabex.ioscaller.contactios.R;

import java.util.ArrayList;

/**
 * One page of the first-run tutorial: its texts, and what its button does, either an action
 * (NEXT, CONTACTS, STORAGE, PHONE, FINISH) or, with no action, a system settings page to open.
 * The position is also the request code TutorialActivity receives the answer under.
 */
public class TutorialStep implements Parcelable {

    /**
     * Matches the step's index in the list getTutorialSteps returns.
     */
    private final int position;
    /**
     * Null when the button is meant to open permissionIntent. The notification page always has a
     * null action, the overlay page has one only before Android M, and every other page has no
     * intent.
     */
    private final String action;
    private final Intent permissionIntent;
    private final int titleRes;
    private final int descriptionRes;
    private final int buttonRes;

    /**
     * Private, so steps come only from getTutorialSteps and from CREATOR.
     */
    private TutorialStep(int position, String action, Intent permissionIntent,
                         int titleRes, int descriptionRes, int buttonRes) {
        this.position = position;
        this.action = action;
        this.permissionIntent = permissionIntent;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.buttonRes = buttonRes;
    }

    /**
     * No steps for an app already configured, else the pages in order.
     */
    public static ArrayList<TutorialStep> getTutorialSteps(Context context) {
        ArrayList<TutorialStep> steps = new ArrayList<>();
        // A configured app gets an empty list, not null, so callers find no pages to show.
        if (SharedPrefsManager.isConfigured(context)) {
            return steps;
        }
        // The "package:" URI points the overlay settings screen at this app's own entry.
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Before Android M the overlay right comes with installation and has no settings page.
        String overlayAction = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? "NEXT" : null;
        // This action opens the general list of notification listeners, not a page for this app
        // alone.
        Intent notificationIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

        // Positions are given by hand and must follow the add order. Inserting a page means
        // renumbering every page after it, since a position is both the list index and the request
        // code.
        steps.add(new TutorialStep(0, "NEXT", null,
                R.string.tutorial_welcome_title, R.string.tutorial_welcome_desc, R.string.tutorial_next));
        steps.add(new TutorialStep(1, "NEXT", null,
                R.string.tutorial_permissions_title, R.string.tutorial_permissions_desc, R.string.tutorial_next));
        steps.add(new TutorialStep(2, "CONTACTS", null,
                R.string.tutorial_contacts_title, R.string.tutorial_contacts_desc, R.string.tutorial_allow));
        steps.add(new TutorialStep(3, "STORAGE", null,
                R.string.tutorial_storage_title, R.string.tutorial_storage_desc, R.string.tutorial_allow));
        steps.add(new TutorialStep(4, "PHONE", null,
                R.string.tutorial_phone_title, R.string.tutorial_phone_desc, R.string.tutorial_allow));
        // From M on the action is null, so the button opens overlayIntent; before M the action is
        // NEXT while overlayIntent is still attached.
        steps.add(new TutorialStep(5, overlayAction, overlayIntent,
                R.string.tutorial_overlay_title, R.string.tutorial_overlay_desc, R.string.tutorial_open_settings));
        steps.add(new TutorialStep(6, null, notificationIntent,
                R.string.tutorial_notifications_title, R.string.tutorial_notifications_desc, R.string.tutorial_open_settings));
        steps.add(new TutorialStep(7, "FINISH", null,
                R.string.tutorial_finish_title, R.string.tutorial_finish_desc, R.string.tutorial_finish));
        return steps;
    }

    public int getPosition() {
        return position;
    }

    public String getAction() {
        return action;
    }

    public Intent getPermissionIntent() {
        return permissionIntent;
    }

    public int getTitle() {
        return titleRes;
    }

    public int getDescription() {
        return descriptionRes;
    }

    public int getButtonText() {
        return buttonRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        // action may be null; writeString and readString carry null through.
        dest.writeString(action);
        // permissionIntent is null for most steps; writeParcelable writes a null marker and
        // readParcelable returns null for it.
        dest.writeParcelable(permissionIntent, flags);
        dest.writeInt(titleRes);
        dest.writeInt(descriptionRes);
        dest.writeInt(buttonRes);
    }

    public static final Creator<TutorialStep> CREATOR = new Creator<TutorialStep>() {
        @Override
        public TutorialStep createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order:
            // position, action, intent, then title, description and button resources.
            return new TutorialStep(in.readInt(), in.readString(),
                    (Intent) in.readParcelable(Intent.class.getClassLoader()),
                    in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public TutorialStep[] newArray(int size) {
            return new TutorialStep[size];
        }
    };
}
