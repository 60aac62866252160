/*
 * Holds one recording's metadata and maps it to and from a VoiceRecord table row. The cursor
 * constructor reads every column, turning the stored effect index back into a VoiceEffect and the
 * time into a RecordDate. toContentValues writes every column except _id. setEffect copies speed
 * and pitch from the effect, and they are stored per record. setSpeed and setPitch also write the
 * new value into the shared effect constant.
 */
package com.jaltevio.voicechanger.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jaltevio.voicechanger.effect.VoiceEffect;

import java.io.File;
import java.io.Serializable;

public class VoiceRecord implements Serializable{

    private long id = 0;
    private String name = "";
    private VoiceEffect effect;
    private RecordDate date;
    private int duration;
    private String filePath;
    // The record's own speed and pitch, taken from the effect when it is set.
    private float speed;
    private float pitch;

    public VoiceRecord() {
    }

    public VoiceRecord(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        this.date = new RecordDate(time);
        this.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        this.filePath = cursor.getString(cursor.getColumnIndex("filePath"));

        int index = cursor.getInt(cursor.getColumnIndex("effect"));
        // An index outside 0 to 8 throws ArrayIndexOutOfBoundsException here.
        effect = VoiceEffect.values()[index];

        // Kept on the record, so records sharing an effect keep their own speed and pitch.
        speed = cursor.getFloat(cursor.getColumnIndex("speed"));
        pitch = cursor.getFloat(cursor.getColumnIndex("pitch"));
    }

    /**
     * _id is left out, so an insert gets a new autoincrement id. Effect and date must be set
     * first, or this throws a NullPointerException.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("effect", effect.getIndex());
        values.put("time", date.getTime());
        values.put("duration", duration);
        values.put("filePath", filePath);
        values.put("speed", speed);
        values.put("pitch", pitch);
        return values;
    }

    /**
     * The effect constant is shared, so a later setEffect with it on any record copies this speed;
     * setPitch works the same way.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        effect.setSpeed(speed);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEffect(VoiceEffect effect) {
        this.effect = effect;
        this.speed = effect.getSpeed();
        this.pitch = effect.getPitch();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public String formatDate(String separator) {
        return date.formatDate(separator);
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        effect.setPitch(pitch);
    }

    /**
     * For example, index 3 gives "VoiceChanger3".
     */
    public void setDefaultName(int index) {
        name = "VoiceChanger" + index;
    }

    public void setCurrentDate() {
        date = new RecordDate(System.currentTimeMillis());
    }

    public void setName(String name) {
        this.name = name;
    }

    public VoiceEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * A null name is replaced by an empty string, so callers never get null.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }

    /**
     * A null path makes the File constructor throw; that is caught and reported as false.
     */
    public boolean fileExists() {
        boolean result = false;
        try {
            File file = new File(filePath);
            result = file != null && file.exists();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String toString() {
        return "VoiceEntity [_id=" + id + ", voiceName=" + name + ", mode=" + effect + ", jaltevioDate=" + date + ", duration=" + duration + ", filePath=" + filePath + "]";
    }
}
