package com.prilabex.ioscaller.contactios.newapi.interfaces;

import android.support.annotation.Nullable;

import com.prilabex.ioscaller.contactios.util.ContactUtil;

/**
 * Looks up the contact for a call's number; null when the number has no contact.
 */
public interface ContactInfoCache {
    @Nullable
    ContactUtil.Contact getContact(String number);
}
