/*
 * Stores and reads recording metadata rows in the VoiceRecord table through one shared instance.
 * Every method opens the database through the shared DatabaseManager and closes it in a finally
 * block, so opens and closes stay paired even when a call throws. Rows come back as VoiceRecord
 * objects built from cursors. Failures are mostly swallowed and show up as null, -1, false or a
 * shorter list. findAll also prunes rows whose audio file is gone from disk.
 */
package com.jaltevio.voicechanger.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.voicechanger.database.DatabaseManager;
import com.jaltevio.voicechanger.database.VoiceRecordOpenHelper;
import com.jaltevio.voicechanger.model.VoiceRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地保存录制的音频文件信息（不包括音频内容）
 */
public class VoiceRecordDao {
    private static VoiceRecordDao instance = null;

    private static DatabaseManager dbManager = null;

    private VoiceRecordDao() {
    }

    /**
     * The first call creates the instance and its DatabaseManager from the given context; later
     * calls return that instance and ignore their argument.
     */
    public static VoiceRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecordDao();
            dbManager = new DatabaseManager(new VoiceRecordOpenHelper(context));
        }
        return instance;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * Returns the row with this id, or null when no row matches or the query throws. The id is a
     * long, so concatenating it inserts only a number into the SQL.
     */
    public VoiceRecord findById(long _id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        VoiceRecord record = null;
        try {
            db = dbManager.openDatabase();
            String sql = "select * from VoiceRecord where _id = " + _id + ";";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                record = new VoiceRecord(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            dbManager.closeDatabase();
        }
        return record;
    }

    public List<VoiceRecord> findAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        VoiceRecord record = null;
        List<VoiceRecord> entities = new ArrayList<VoiceRecord>();
        try {
            db = dbManager.openDatabase();
            String sql = "select * from VoiceRecord order by _id asc;";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                record = new VoiceRecord(cursor);
                entities.add(record);
            }
            // Second pass: a record whose file is missing is deleted from the table and dropped
            // from the returned list.
            for (Iterator<VoiceRecord> it = entities.iterator(); it.hasNext(); ) {
                record = it.next();
                File file = new File(record.getFilePath());
                if (file == null || !file.exists()) {
                    // delete takes its own reference while this one is still held, so the count
                    // stays above zero and the database stays open.
                    delete(record);
                    it.remove();
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
            dbManager.closeDatabase();
        }
        // If an exception interrupts the work, the list still holds whatever was read before it,
        // possibly nothing.
        return entities;
    }

    /**
     * Returns true unless the write throws, even when no row has this id.
     */
    public boolean update(VoiceRecord voiceEntity) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = dbManager.openDatabase();
            db.update("VoiceRecord", voiceEntity.toContentValues(), "_id=?", new String[]{voiceEntity.getId() + ""});
        } catch (Exception e) {
            result = false;
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Writes the record without _id so the table assigns one, then stores that id back on the
     * record. db.insert returns -1 on failure, and that value is stored too. If the call throws,
     * the id is left unchanged and -1 is returned.
     */
    public long insert(VoiceRecord voiceEntity) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = dbManager.openDatabase();
            result = db.insert("VoiceRecord", null, voiceEntity.toContentValues());
            voiceEntity.setId(result);
        } catch (Exception e) {
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Like update, returns true unless the call throws, whether or not a row was removed.
     */
    public boolean delete(VoiceRecord voiceEntity) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = dbManager.openDatabase();
            db.delete("VoiceRecord", "_id=?", new String[]{voiceEntity.getId() + ""});
        } catch (Exception e) {
            result = false;
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }
}
