package com.prilabex.ioscaller.contactios.account;

/**
 * A contacts account (name and type as the contacts provider stores them), whether the user has
 * it checked in the settings, and how many raw contacts it holds.
 */
public class ContactsAccount {
    public final String name;
    public final String type;
    private boolean selected;
    private int contactCount;

    public ContactsAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void incrementContactCount() {
        contactCount++;
    }

    public int getContactCount() {
        return contactCount;
    }
}
