/*
 * Builds the SQL that DbHelper runs to create the server table on first open and to drop it before
 * rebuilding on a version change. The create string joins each column name from ServerContract
 * with its type, putting a comma between columns but none after the last.
 */
package com.obneto.vpn.db;

public class ServerDatabase {
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * Because _ID is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out, as
     * getContentValues does; is_starred stores 1 or 0.
     */
    static final String SQL_CREATE_SERVER = "CREATE TABLE " + ServerContract.ServerEntry.TABLE_NAME + " ("
            + ServerContract.ServerEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_IP_ADDRESS + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_PROTOCOL + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_LONG + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_CONFIG_DATA + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_PING_TIME + INTEGER_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_SHORT + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_HOST_NAME + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_OPERATOR_MESSAGE + TEXT_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_SCORE + INTEGER_TYPE + COMMA_SEP
            + ServerContract.ServerEntry.COLUMN_NAME_IS_STARRED + INTEGER_TYPE
            + ")";
    /**
     * IF EXISTS lets onUpgrade run without error even when the table is absent.
     */
    static final String SQL_DELETE_SERVER = "DROP TABLE IF EXISTS " + ServerContract.ServerEntry.TABLE_NAME;
}
