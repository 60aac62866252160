/*
 * Registers an audio file with the media store and makes it the system default ringtone, alarm or
 * notification sound selected by RingtoneType. The constructor only stores its arguments. All the
 * work happens in getResultMessage, which calls applyRingtone for the chosen type and turns the
 * outcome into a localized message. applyRingtone reuses a media row whose data column equals the
 * path, or inserts one, and passes that row's URI to RingtoneManager. For None, nothing is done
 * and the message is empty.
 */
package com.jaltevio.voicechanger.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;

import com.jaltevio.voicechanger.R;

import java.io.File;

/**
 * Every call to getResultMessage repeats the lookup and the setting.
 */
public class RingtoneSetter {
    /**
     * 将某音频设为铃声
     */

    private Context context;
    // 设置的类型
    private RingtoneType ringtoneType = RingtoneType.None;
    // 源文件路径
    private String sourcePath = "";
    // 设置后的铃声名称
    private String title = "";


    public RingtoneSetter(Context context, RingtoneType ringtoneType, String sourcePath, String title) {
        this.context = context;
        // 要设置的类型
        this.ringtoneType = ringtoneType;
        // 给铃声命名
        this.title = title;
        // 原音频文件
        this.sourcePath = sourcePath;
    }

    /**
     * 从数据库中获取已存储的音频
     */
    private Uri findAudioUri(String path) {
        Cursor cursor = null;
        try {
            // 铃声管理容器接口
            Uri mUri = Audio.Media.getContentUriForPath(path);
            String[] proj = {BaseColumns._ID};
            cursor = context.getContentResolver().query(mUri, proj, Audio.AudioColumns.DATA + "=?",
                    new String[]{path}, null);
            // The first matching row's id is appended to the table URI, for example id 42 gives
            // that table's URI ending in /42.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                long id = cursor.getLong(0);
                return ContentUris.withAppendedId(mUri, id);
            } else
                return null;
        } catch (Exception e) {
            // A failed query counts as not found, so insertAudioUri then tries to insert a new
            // row.
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 把一个音频插入数据库
     */
    private Uri insertAudioUri(String path, String title, boolean isRingtone, boolean isAlarm, boolean isNotification) {
        Uri mUri = null;
        try {
            // An existing row is reused as it is; its title and flags are not updated.
            mUri = findAudioUri(path);
            if (mUri == null) {
                File sampleFile = new File(path);
                ContentValues values = new ContentValues();
                values.put(Audio.AudioColumns.DATA, sampleFile.getAbsolutePath());
                values.put(Audio.AudioColumns.TITLE, title);
                values.put(Audio.AudioColumns.MIME_TYPE, "audio/*");
                values.put(Audio.AudioColumns.IS_RINGTONE, true);
                values.put(Audio.AudioColumns.IS_ALARM, true);
                values.put(Audio.AudioColumns.IS_NOTIFICATION, true);
                values.put(Audio.AudioColumns.IS_MUSIC, false);
                mUri = Audio.Media.getContentUriForPath(sampleFile.getAbsolutePath());
                // insert may return null, which applyRingtone treats as failure.
                mUri = context.getContentResolver().insert(mUri, values);
            }
        } catch (Exception e) {
            // Any exception during lookup or insert yields null and therefore a failure message.
            return null;
        }
        return mUri;
    }

    /**
     * 把某音频文件设置为铃声
     */
    private boolean applyRingtone(boolean isRingtone, boolean isAlarm, boolean isNotification) {
        if (!TextUtils.isEmpty(sourcePath)) {
            Uri mUri = insertAudioUri(sourcePath, title, isRingtone, isAlarm, isNotification);
            if (mUri != null) {
                // An exception from setActualDefaultRingtoneUri is not caught here; it propagates
                // out through getResultMessage to ExportTask's catch.
                switch (ringtoneType) {
                    case Ringtone:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, mUri);
                        break;
                    case Alarm:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, mUri);
                        break;
                    case Notifacation:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, mUri);
                        break;
                    // getResultMessage never calls this for None, so this branch is not reached
                    // from there.
                    case None:
                    default:
                        break;

                }
            } else
                // No row could be found or inserted, so nothing was set.
                return false;
        } else
            return false;
        return true;
    }

    /**
     * 获取设置消息
     */
    public String getResultMessage() {
        // Stays empty for None, which ExportTask checks before posting a toast.
        String message = "";
        switch (ringtoneType) {
            case Ringtone:
                // An empty path is answered with the failure text without calling applyRingtone.
                if (TextUtils.isEmpty(sourcePath)) {
                    message = context.getString(R.string.change_rington_unsuccessfully);
                } else {
                    if (applyRingtone(true, false, false)) {
                        message = context.getString(R.string.change_rington_successfully);
                    } else {
                        message = context.getString(R.string.change_rington_unsuccessfully);
                    }
                }
                break;
            case Alarm:
                if (TextUtils.isEmpty(sourcePath)) {
                    message = context.getString(R.string.change_alarm_unsuccessfully);
                } else {
                    if (applyRingtone(false, true, false)) {
                        message = context.getString(R.string.change_alarm_successfully);
                    } else {
                        message = context.getString(R.string.change_alarm_unsuccessfully);
                    }
                }
                break;
            case Notifacation:
                if (TextUtils.isEmpty(sourcePath)) {
                    message = context.getString(R.string.change_notification_unsuccessfully);
                } else {
                    if (applyRingtone(false, false, true)) {
                        message = context.getString(R.string.change_notification_successfully);
                    } else {
                        message = context.getString(R.string.change_notification_unsuccessfully);
                    }
                }
                break;
            case None:
            default:
                break;

        }
        return message;
    }

}
