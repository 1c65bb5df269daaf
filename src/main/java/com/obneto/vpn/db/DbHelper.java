package com.obneto.vpn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obneto.vpn.model.ServerConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "alba.db";
    private static DbHelper instance;

    /**
     * This is the DBHelper constructor.
     *
     * @param context The context used to open or create the database.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Holds the application context rather than the caller's, so the single instance does not keep
     * an Activity alive. The method is synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs when the database is created for the first time.
     *
     * @param db a handle to the open database for this connection.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ServerDatabase.SQL_CREATE_SERVER);
    }

    /**
     * Runs when the database version is changed from the previous version.
     *
     * @param db         a handle to the open database for this connection.
     * @param oldVersion the version already installed.
     * @param newVersion the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops and recreates the table, so every stored server, including star flags,
        // is lost on any version change.
        db.execSQL(ServerDatabase.SQL_DELETE_SERVER);
        onCreate(db);
    }

    /**
     * Runs when the database version is lower than the installed version.
     *
     * @param db         a handle to the open database for this connection.
     * @param oldVersion the version already installed.
     * @param newVersion the new version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade uses the same drop-and-recreate path instead of the default behaviour, which
        // throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Replaces the contents of the database with the list of servers.
     *
     * @param servers A list of server configurations.
     */
    public void save(List<ServerConfiguration> servers) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts run as one transaction, so readers see either the old list or
        // the whole new one. An empty list leaves the table empty.
        db.beginTransaction();
        deleteOld(db);
        for (ServerConfiguration server : servers) {
            db.insert(ServerContract.ServerEntry.TABLE_NAME, null, getContentValues(server));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Clears old entries to make way for new ones.
     *
     * @param db a handle to the open database for this connection.
     */
    public void deleteOld(final SQLiteDatabase db) {
        db.delete(ServerContract.ServerEntry.TABLE_NAME, null, null);
    }

    /**
     * Returns the first row matching all five identity fields exactly, or null if no row matches.
     * The column list is concatenated from constants, and the values are bound as parameters.
     */
    private ServerConfiguration getExistingServer(final SQLiteDatabase db, final ServerConfiguration serverConfig) {
        ServerConfiguration existingServer = null;
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + ServerContract.ServerEntry.TABLE_NAME + " WHERE "
                        + ServerContract.ServerEntry.COLUMN_NAME_HOST_NAME + "=? AND "
                        + ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_LONG + "=? AND "
                        + ServerContract.ServerEntry.COLUMN_NAME_IP_ADDRESS + "=? AND "
                        + ServerContract.ServerEntry.COLUMN_NAME_PROTOCOL + "=? AND "
                        + ServerContract.ServerEntry.COLUMN_NAME_CONFIG_DATA + "=?",
                new String[]{serverConfig.getHostname(), serverConfig.getCountry(), serverConfig.getIp_address(),
                        serverConfig.getProtocol(), serverConfig.getConfig_base64()})) {
            if (cursor.moveToFirst()) {
                existingServer = getServerFromCursor(cursor);
            }
        }
        return existingServer;
    }

    /**
     * Looks columns up by name rather than position, so it does not depend on the order of
     * ALL_COLUMNS. The ping time is read as a string and parsed, so a NULL or non-numeric
     * ping_time makes Long.parseLong throw.
     */
    private ServerConfiguration getServerFromCursor(final Cursor cursor) {
        // Read the fields of the current row into a new ServerConfiguration.
        String ipAddress = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_IP_ADDRESS));
        String protocol = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_PROTOCOL));
        String country = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_LONG));
        String configData = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_CONFIG_DATA));
        String pingTime = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_PING_TIME));
        String countryShort = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_SHORT));
        String hostName = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_HOST_NAME));
        String message = cursor.getString(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_OPERATOR_MESSAGE));
        int score = cursor.getInt(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_SCORE));
        boolean isStarred = cursor.getInt(cursor.getColumnIndexOrThrow(ServerContract.ServerEntry.COLUMN_NAME_IS_STARRED)) == 1;
        return new ServerConfiguration(ipAddress, protocol, country, configData, Long.parseLong(pingTime), countryShort, hostName, message, score, isStarred);
    }

    /**
     * Replaces the stored servers with the given list, keeping the stored row for any server that is already present.
     *
     * @param servers A list of Servers objects.
     */
    public void addOrUpdateServersWithoutPingTimes(List<ServerConfiguration> servers) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            List<ServerConfiguration> oldServers = new ArrayList<>();
            // Swap every server that already exists in the table for its stored row
            for (Iterator<ServerConfiguration> iterator = servers.iterator(); iterator.hasNext(); ) {
                ServerConfiguration server = iterator.next();
                ServerConfiguration oldServer = getExistingServer(db, server);
                if (oldServer != null) {
                    iterator.remove();
                    oldServers.add(oldServer);
                }
            }
            // Add all of the existing row with no changes to servers list so it is added again leaving it unchanged in the database post transaction
            servers.addAll(oldServers);
            //Remove all rows of the server table
            deleteOld(db);
            //Insert all servers (includes both the stored rows and the new ones)
            for (ServerConfiguration serverConfiguration : servers) {
                // The old rows were just deleted and new rows get fresh _ID values, so in practice
                // no row is replaced. Duplicates within the incoming list are all inserted.
                db.insertWithOnConflict(ServerContract.ServerEntry.TABLE_NAME, null, getContentValues(serverConfiguration), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls back, so if any step throws, the
            // delete is undone and the old rows remain.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Retrieves all the rows from the server table and returns a List of Servers objects.
     *
     * @return A list of Servers objects.
     */
    public List<ServerConfiguration> getAll() {
        SQLiteDatabase db = getWritableDatabase();
        List<ServerConfiguration> serverList = new ArrayList<>();
        // Requests ALL_COLUMNS so cursorToServer can rely on the positional column indexes.
        Cursor cursor = db.query(
                /*Table to query */
                ServerContract.ServerEntry.TABLE_NAME,
                /*Columns to return*/
                ServerContract.ServerEntry.ALL_COLUMNS,
                /*Columns for the WHERE clause*/
                null,
                /*Values for the WHERE clause*/
                null,
                /*don't group the rows*/
                null,
                /*don't filter by row groups*/
                null,
                /*The sort order*/
                null,
                /*limit */
                null
        );
        if (cursor != null) {
            // On an empty table moveToFirst fails, isAfterLast is already true, and the loop is
            // skipped, returning an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                serverList.add(cursorToServer(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return serverList;
    }

    /**
     * This method sets the ping time column to the value of the given Servers object for every row with the same country.
     *
     * @param serverConfiguration A Servers object.
     */
    public void updatePingTimeInDatabase(ServerConfiguration serverConfiguration) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServerContract.ServerEntry.COLUMN_NAME_PING_TIME, serverConfiguration.ping_time);
        // Matches on country only, so every server in that country gets the same ping time,
        // whatever its host or protocol.
        db.update(
                /*Table to update */
                ServerContract.ServerEntry.TABLE_NAME,
                /*The data = the values to be updated to*/
                values,
                /*Column for the WHERE clause*/
                ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_LONG + " = ?",
                /*Values for the WHERE clause*/
                new String[]{serverConfiguration.country});
        db.close();
    }

    /**
     * Builds the ContentValues used for inserting new rows into the database.
     *
     * @param server A Servers object.
     * @return The ContentValues for every column except the row id.
     */
    private ContentValues getContentValues(ServerConfiguration server) {
        ContentValues values = new ContentValues();
        //Put the name of the column and the relevant data to be inserted
        values.put(ServerContract.ServerEntry.COLUMN_NAME_IP_ADDRESS, server.ip_address);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_PROTOCOL, server.protocol);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_LONG, server.country);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_CONFIG_DATA, server.config_base64);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_PING_TIME, server.ping_time);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_COUNTRY_SHORT, server.country_short);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_HOST_NAME, server.hostname);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_SCORE, server.score);
        values.put(ServerContract.ServerEntry.COLUMN_NAME_OPERATOR_MESSAGE, server.message);
        // The boolean is stored as 1 or 0, and readers treat only 1 as starred.
        values.put(ServerContract.ServerEntry.COLUMN_NAME_IS_STARRED, server.is_starred ? 1 : 0);
        return values;
    }

    /**
     * Reads the row at the cursor's current position and stores the data in a new Servers object.
     *
     * @param cursor A cursor for the database.
     * @return A Servers object.
     */
    private ServerConfiguration cursorToServer(Cursor cursor) {
        ServerConfiguration server = new ServerConfiguration();
        // Reads by position, so index 1 must be ip_address through index 10 is_starred; this holds
        // only while ALL_COLUMNS keeps its order, with _ID at index 0 skipped.
        server.ip_address = cursor.getString(1);
        server.protocol = cursor.getString(2);
        server.country = cursor.getString(3);
        server.config_base64 = cursor.getString(4);
        server.ping_time = cursor.getLong(5);
        server.country_short = cursor.getString(6);
        server.hostname = cursor.getString(7);
        server.message = cursor.getString(8);
        server.score = cursor.getInt(9);
        server.is_starred = cursor.getInt(10) == 1;
        return server;
    }
}
