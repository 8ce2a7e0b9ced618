/*
 * Hands out one lazily created ReminderDao and one UserIconDao, chosen by an int type; any other
 * type yields null. The instances live in static fields, so the context passed when each is first
 * created is the one it keeps. close closes the database of whichever instances exist.
 */
package com.orange.geobell.persistent;

import android.content.Context;

public class DAOFactory {
    public final static int DAO_REMINDER_TYPE = 0;
    public final static int DAO_USERICON_TYPE = 1;

    private static ReminderDao mReminder = null;
    private static UserIconDao mUserIcon = null;

    public static AbstractDAO getInstanceDAO(Context context, int daoType) {
        AbstractDAO idao = null;
        switch (daoType) {

            case DAO_REMINDER_TYPE:
                if (mReminder == null) {
                    mReminder = new ReminderDao(context);
                }
                idao = mReminder;
                break;

            case DAO_USERICON_TYPE:
                if (mUserIcon == null) {
                    mUserIcon = new UserIconDao(context);
                }
                idao = mUserIcon;
                break;

            default:
                break;
        }
        return idao;
    }

    /**
     * The instances stay cached after closing, and a later open call on them opens the database
     * again.
     */
    public static void close() {
        if (mReminder != null)
            mReminder.closeDB();
        if (mUserIcon != null)
            mUserIcon.closeDB();
    }
}
