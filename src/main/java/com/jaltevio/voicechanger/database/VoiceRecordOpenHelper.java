/*
 * Creates the "VoiceRecord" database at schema version 1 with one table of recording metadata: an
 * autoincrement _id, name, effect index, time in milliseconds, duration, file path, speed and
 * pitch. onCreate builds the table; a version upgrade runs no statements.
 */
package com.jaltevio.voicechanger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存录制的音频文件信息（不包括音频内容）
 */
public class VoiceRecordOpenHelper extends SQLiteOpenHelper {
    public VoiceRecordOpenHelper(Context context) {
        super(context, "VoiceRecord", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        String sql = "create table if not exists VoiceRecord(_id INTEGER primary key AUTOINCREMENT ,name VARCHAR2,effect INTEGER, time INTEGER,duration INTEGER,filePath VARCHAR2,speed FLOAT,pitch FLOAT);";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
