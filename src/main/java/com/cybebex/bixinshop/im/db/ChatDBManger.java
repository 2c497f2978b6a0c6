/*
 * Keeps the chat history on the device in one SQLite database behind a single shared helper.
 * Conversations live in chat_record, one row per owner and other user, and messages live in
 * chat_message, tied to a conversation by conv. Writing messages also moves the matching record's
 * last message and time. Every write to records or messages ends by posting "recordListChange" on
 * LiveEventBus so that lists can reload. All public reads and writes except the single-message
 * overload are synchronized on the one instance.
 */
package com.cybebex.bixinshop.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.im.module.ChatMessageDB;
import com.cybebex.bixinshop.im.module.ChatRecordDB;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat store on the device: the conversations of each user (chat_record, keyed uid + "_" + the
 * other uid) and their messages (chat_message, keyed "msg" + the conversation's key). A change to
 * the conversations is announced as the LiveEventBus event "recordListChange".
 */
public class ChatDBManger extends SQLiteOpenHelper {

    /**
     * Rows per page of selectMessageData; page n skips (n - 1) * 20 rows, so page 3 starts at
     * offset 40.
     */
    private static final int PAGE_SIZE = 20;
    private static ChatDBManger instance;
    private final Context context;

    private ChatDBManger(Context context) {
        // The database file is chat.db at schema version 1; onCreate runs only when the file does
        // not exist yet.
        super(context, "chat.db", null, 1);
        this.context = context;
    }

    public static synchronized ChatDBManger getInstance() {
        // A new helper is made when none exists, or when App.getContext() no longer returns the
        // context the held one was built with; otherwise every caller shares the same instance and
        // its locks.
        if (instance == null || instance.context != App.getContext()) {
            instance = new ChatDBManger(App.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the conversation key uid + "_" + other uid and is the primary key, so there is one
        // row per pair; owner repeats the part before the underscore so lists can filter by the
        // logged-in user.
        db.execSQL("CREATE TABLE chat_record (id TEXT PRIMARY KEY, owner TEXT, from_uid TEXT, nickname TEXT,"
                + " head TEXT, last_msg TEXT, time INTEGER, unread INTEGER)");
        // conv holds the message key, which is "msg" + the record id; _id grows with each insert
        // and breaks ties between equal times.
        db.execSQL("CREATE TABLE chat_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, conv TEXT, type TEXT,"
                + " msg TEXT, time INTEGER)");
        // Serves the per-conversation lookup ordered by time in selectMessageData.
        db.execSQL("CREATE INDEX chat_message_conv ON chat_message (conv, time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Page (from 1) of the conversation's messages, 20 a page from the newest back, oldest first. */
    public synchronized List<ChatMessageDB> selectMessageData(String key, int page) {
        List<ChatMessageDB> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT type, msg, time FROM chat_message WHERE conv = ?"
                        + " ORDER BY time DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{key, String.valueOf(PAGE_SIZE), String.valueOf((page - 1) * PAGE_SIZE)})) {
            while (c.moveToNext()) {
                list.add(new ChatMessageDB(c.getString(0), c.getString(1), c.getLong(2)));
            }
        }
        // The query returned the newest first to take the right slice; reversing gives the chat
        // its top-to-bottom order, e.g. page 1 of 45 messages shows messages 26 to 45, oldest
        // first.
        Collections.reverse(list);
        return list;
    }

    public void insertMessage(String key, ChatMessageDB message) {
        insertMessage(key, Collections.singletonList(message));
    }

    /** Stores the messages of the conversation; the last one becomes its record's last message. */
    public synchronized void insertMessage(String key, List<ChatMessageDB> messages) {
        // With nothing to store, it returns without opening a transaction or posting the change
        // event.
        if (messages.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        // All inserts and the record update commit together or not at all.
        db.beginTransaction();
        try {
            for (ChatMessageDB m : messages) {
                ContentValues v = new ContentValues();
                v.put("conv", key);
                v.put("type", m.type);
                v.put("msg", m.msg);
                v.put("time", m.time);
                db.insert("chat_message", null, v);
            }
            // Only the final message of the batch becomes the record's preview and sort time, so a
            // batch should end with its newest message.
            ChatMessageDB last = messages.get(messages.size() - 1);
            ContentValues v = new ContentValues();
            v.put("last_msg", last.msg);
            v.put("time", last.time);
            // The message key minus its three-letter "msg" prefix is the record id, e.g.
            // "msg12_34" updates record "12_34"; if no such record exists, the messages are still
            // stored and no record changes.
            db.update("chat_record", v, "id = ?", new String[]{key.substring(3)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted after the transaction ends, so a listener that reloads reads the committed rows;
        // if the transaction threw, this line is not reached.
        recordsChanged();
    }

    /** The logged-in user's conversations, the latest first. */
    public synchronized List<ChatRecordDB> selectChatRecord() {
        List<ChatRecordDB> list = new ArrayList<>();
        // Filters by the uid in preferences, so conversations stored under another account on the
        // same device are left out.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, from_uid, nickname, head, last_msg, time, unread"
                + " FROM chat_record WHERE owner = ? ORDER BY time DESC", new String[]{uid()})) {
            while (c.moveToNext()) {
                list.add(new ChatRecordDB(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5), c.getInt(6)));
            }
        }
        return list;
    }

    /** The uids of the users the logged-in user has a conversation with. */
    public synchronized List<String> selectChatRecordFromID() {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT from_uid FROM chat_record WHERE owner = ?",
                new String[]{uid()})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /**
     * Inserts the record or, when a record with this id exists, replaces the whole row, so the
     * preview, time and unread count all come from the passed object.
     */
    public synchronized void createChatRecord(ChatRecordDB record) {
        ContentValues v = new ContentValues();
        v.put("id", record.id);
        // Owner is the text before the first underscore of the id, e.g. "12_34" gives "12"; the id
        // must contain an underscore, or indexOf returns -1 and substring throws.
        v.put("owner", record.id.substring(0, record.id.indexOf('_')));
        v.put("from_uid", record.fromUid);
        v.put("nickname", record.nickname);
        v.put("head", record.head);
        v.put("last_msg", record.lastMsg);
        v.put("time", record.time);
        v.put("unread", record.unread);
        getWritableDatabase().insertWithOnConflict("chat_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        recordsChanged();
    }

    /** New name and avatar of the other user of a conversation, and count more unread messages. */
    public synchronized void updateRecordInfo(String uid, String key, String head, String nickname, int count) {
        // unread grows by count inside SQL; a count of 0 only refreshes the name and avatar.
        getWritableDatabase().execSQL("UPDATE chat_record SET head = ?, nickname = ?, unread = unread + ?"
                + " WHERE owner = ? AND id = ?", new Object[]{head, nickname, count, uid, key});
        recordsChanged();
    }

    /** The unread count of a conversation: mode 1 sets it to count, mode 2 adds count. */
    public synchronized void updateRecordNum(String uid, String key, int count, int mode) {
        // Any mode other than 1 adds: with unread 3, mode 1 and count 0 gives 0, while mode 2 and
        // count 2 gives 5; only the operator is chosen in Java, and the value stays a bound
        // argument.
        getWritableDatabase().execSQL("UPDATE chat_record SET unread = " + (mode == 1 ? "?" : "unread + ?")
                + " WHERE owner = ? AND id = ?", new Object[]{count, uid, key});
        recordsChanged();
    }

    private static String uid() {
        return PreferenceHelper.getString("uid", "");
    }

    private static void recordsChanged() {
        LiveEventBus.get("recordListChange").post("");
    }
}
