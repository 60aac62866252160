/*
 * Runs one export of a VoiceRecord off the UI thread. doInBackground converts the record to WAV
 * with AudioSpeedConverter and then follows the chosen ExportAction: it registers the file in the
 * media store, opens a share chooser, or sets the file as the default ringtone. Work that touches
 * the UI is posted back with runOnUiThread. onPreExecute shows a progress dialog, and
 * onPostExecute or either onCancelled dismisses it. The action should be set before execute; with
 * the default None, nothing is converted and the result is true.
 */
package com.jaltevio.voicechanger.export;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.media.AudioSpeedConverter;
import com.jaltevio.voicechanger.media.RingtoneSetter;
import com.jaltevio.voicechanger.media.RingtoneType;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.common.util.ToastUtils;
import com.common.util.storage.StorageUtils;
import com.common.widget.v4.SimpleProgressDialog;

import java.io.File;

public class ExportTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Package-private so MessageRunnable can show its toast through it; also supplies the UI
     * thread, content resolver and fragment manager.
     */
    AppCompatActivity activity;
    // 等待对话框
    private SimpleProgressDialog progressDialog = null;

    // 要保存的文件
    private VoiceRecord record = null;
    // 保存后的操作 : 保存，分享，设铃声
    private ExportAction action = ExportAction.None;

    public ExportTask(AppCompatActivity activity, VoiceRecord record) {
        this.activity = activity;
        // Created here but only shown in onPreExecute.
        this.progressDialog = new SimpleProgressDialog();
        this.record = record;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Each helper returns the conversion result; an exception from conversion, the media
            // store or RingtoneSetter falls to the catch below.
            switch (action) {
                case Save:
                    return this.saveFile();

                case Share:
                    return this.shareFile();

                case SetRingtone:
                    return this.setRingtoneFile();

                case None:
                default:
                    break;

            }
        } catch (Exception e) {
            // Any exception becomes a failed result instead of escaping the background thread.
            return false;
        }
        // Reached only for None, which reports success although nothing was done.
        return true;
    }

    /**
     * 保存文件
     */
    private boolean saveFile() {
        // 文件保存路径
        final File file = StorageUtils.getFile("VoiceChanger", record.getName() + ".wav");
        // 如果变换速度成功
        if (AudioSpeedConverter.convert(record, file)) {
            // The row is inserted later on the UI thread; saveFile has already returned true, so a
            // failed insert does not change the result.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ContentValues values = new ContentValues(7);
                    long current = System.currentTimeMillis();
                    values.put(MediaStore.Audio.Media.TITLE, record.getName());
                    // The media store expects seconds, so for example 5000 ms is stored as 5.
                    values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
                    values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
                    // Read when the runnable runs, after conversion has closed and patched the
                    // file.
                    values.put(MediaStore.Audio.Media.SIZE, file.length());
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 分享文件
     */
    private boolean shareFile() {
        // 如果变换速度成功
        if (AudioSpeedConverter.convert(record, StorageUtils.getFile("VoiceRecord", "VoiceChanger.wav"))) {
            // Built with the same arguments as the conversion target, so each share reuses one
            // fixed file name.
            final File newFile = StorageUtils.getFile("VoiceRecord", "VoiceChanger.wav");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/wav");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
                            + newFile.getAbsolutePath()));
                    // With no app able to receive the file, the chooser simply does not open, and
                    // the task still reports true.
                    try {
                        activity.startActivity(Intent.createChooser(shareIntent,
                                activity.getResources().getText(R.string.share_to)));
                    } catch (ActivityNotFoundException ex) {
                        // 没有可分享的应用时忽略
                    }

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 设置铃声
     */
    private boolean setRingtoneFile() {
        // 文件保存路径
        File newFile = StorageUtils.getMediaFile("VoiceRecord", record.getName() + ".wav");
        // 如果变换速度成功
        if (AudioSpeedConverter.convert(record, newFile)) {
            // Runs on the background thread; the media store lookup and ringtone change happen
            // inside getResultMessage.
            RingtoneSetter setter = new RingtoneSetter(activity, RingtoneType.Ringtone, newFile.getAbsolutePath(), record.getName());
            final String message = setter.getResultMessage();
            if (!TextUtils.isEmpty(message)) {
                // The message is non-empty for the Ringtone type, so the success or failure text
                // is always toasted.
                activity.runOnUiThread(new MessageRunnable(this, message));
            }
            // True here means only that conversion worked; a failed ringtone change is reported
            // solely by the toast above.
            return true;
        }
        return false;
    }

    public void setAction(ExportAction action) {
        this.action = action;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Save toasts both outcomes and Share only a failure. SetRingtone shows nothing here
        // because its message was already posted.
        switch (action) {
            case Save:
                if (result) {
                    ToastUtils.show(activity, R.string.msg_save_successfully);
                } else {
                    ToastUtils.show(activity, R.string.msg_save_unsuccessfully);
                }
                break;
            case Share:
                if (!result) {
                    ToastUtils.show(activity, R.string.msg_share_unsuccessfully);
                }
                break;
            case None:
            case SetRingtone:
            default:
                break;
        }
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
