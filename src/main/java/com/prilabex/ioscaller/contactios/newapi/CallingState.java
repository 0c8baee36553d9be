/*
 * Integer constants naming calling states: 0 to 5, plus 8 and 9. The class is abstract with a
 * private constructor, so it only holds these values and is never instantiated.
 */
package com.prilabex.ioscaller.contactios.newapi;

public abstract class CallingState {
    private CallingState(){}

    public static final int STATE_IDLE = 0;
    public static final int STATE_INCOMING = 1;
    public static final int STATE_SINGLE = 2;
    public static final int STATE_SINGLE_INCOMING = 3;
    public static final int STATE_MULTIPLE = 4;
    public static final int STATE_MULTIPLE_INCOMING = 5;
    public static final int STATE_CONFERENCE = 8;
    public static final int STATE_CONFERENCE_INCOMING = 9;
}
