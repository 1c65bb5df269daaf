/*
 * Holds the table and column names for the stored server list, which the create statement in
 * ServerDatabase and the queries in DbHelper both read, so every statement uses the same spelling.
 * Renaming a column here changes the table that gets created, so an installed database only
 * matches after the version is raised and onUpgrade drops and rebuilds the table.
 */
package com.obneto.vpn.db;

import android.provider.BaseColumns;

final class ServerContract {

    public ServerContract() {
    }

    /**
     * BaseColumns supplies _ID, which becomes the integer primary key.
     */
    abstract static class ServerEntry implements BaseColumns {
        static final String TABLE_NAME = "server";
        static final String COLUMN_NAME_IP_ADDRESS = "ip_address";
        static final String COLUMN_NAME_PROTOCOL = "protocol";
        static final String COLUMN_NAME_COUNTRY_LONG = "country";
        static final String COLUMN_NAME_CONFIG_DATA = "config_base64";
        static final String COLUMN_NAME_PING_TIME = "ping_time";
        static final String COLUMN_NAME_COUNTRY_SHORT = "country_short";
        static final String COLUMN_NAME_HOST_NAME = "hostname";
        static final String COLUMN_NAME_OPERATOR_MESSAGE = "message";
        static final String COLUMN_NAME_SCORE = "score";
        static final String COLUMN_NAME_IS_STARRED = "is_starred";

        /**
         * getAll queries with this array and cursorToServer reads positions 1 to 10 by index, so
         * _ID must stay first and any reorder or inserted column shifts every field it reads.
         */
        @SuppressWarnings("SpellCheckingInspection")
        static final String[] ALL_COLUMNS = {
                ServerEntry._ID,
                ServerEntry.COLUMN_NAME_IP_ADDRESS,
                ServerEntry.COLUMN_NAME_PROTOCOL,
                ServerEntry.COLUMN_NAME_COUNTRY_LONG,
                ServerEntry.COLUMN_NAME_CONFIG_DATA,
                ServerEntry.COLUMN_NAME_PING_TIME,
                ServerEntry.COLUMN_NAME_COUNTRY_SHORT,
                ServerEntry.COLUMN_NAME_HOST_NAME,
                ServerEntry.COLUMN_NAME_OPERATOR_MESSAGE,
                ServerEntry.COLUMN_NAME_SCORE,
                ServerEntry.COLUMN_NAME_IS_STARRED
        };
    }

}
