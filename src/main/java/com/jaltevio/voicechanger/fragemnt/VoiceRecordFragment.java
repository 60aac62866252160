/*
 * Lists saved recordings and handles the actions on each row: play or stop, rename, edit in a
 * detail screen, delete, and an item menu. Rows come from an adapter that is reloaded on resume
 * and after each change. A record whose audio file has vanished is removed from the table when it
 * is touched. One Player serves every row, and its stop and progress callbacks are relayed to an
 * optional PlaybackListener. Editing, playing and the item menu are ignored while the host is
 * recording. The host must be a MainActivity, because it is cast to one.
 */
package com.jaltevio.voicechanger.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltevio.voicechanger.MainActivity;
import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.VoiceRecordDetailActivity;
import com.jaltevio.voicechanger.adapter.VoiceRecordActionListener;
import com.jaltevio.voicechanger.adapter.VoiceRecordAdapter;
import com.jaltevio.voicechanger.audio.Player;
import com.jaltevio.voicechanger.audio.PlayerListener;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.jaltevio.voicechanger.widget.VoiceMenuListener;
import com.jaltevio.voicechanger.widget.VoiceMenuWindow;
import com.common.ads.AdManager;
import com.common.util.ToastUtils;
import com.common.util.storage.StorageUtils;
import com.umeng.channel.GoogleAdEnableCheckUtils;

/**
 * 录音列表
 */
public class VoiceRecordFragment extends Fragment implements AdapterView.OnItemClickListener, VoiceRecordActionListener, PlayerListener, VoiceMenuListener {
    private ListView listView;
    private VoiceRecordAdapter adapter;

    /**
     * Package-visible so the posted start task and the rename callback can reach the player and
     * the DAO.
     */
    Player player;
    VoiceRecordDao dao;
    private PlaybackListener listener;

    /**
     * Limits the ad attempt in onActivityResult to one per created view, since initComponents
     * resets it.
     */
    private boolean adShown = false;

    private void findViews(View rootView) {
        listView = rootView.findViewById(R.id.listview_voices);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
    }

    /**
     * Returns true when the record's file exists. Otherwise it deletes the row, clears the
     * selected row, reloads the list and shows a not-found message.
     */
    private boolean checkFileExists(VoiceRecord entity) {
        if (!entity.fileExists()) {
            dao.delete(entity);
            adapter.setSelectedPosition(-1);
            refreshList();
            ToastUtils.show(getActivity(), R.string.str_file_no_found);
            return false;
        }
        return true;
    }

    /**
     * Must run after findViews, because it attaches the adapter to the list view found there.
     */
    private void initComponents() {
        adShown = false;
        dao = VoiceRecordDao.getInstance(getActivity().getApplicationContext());

        player = new Player();
        player.setListener(this);

        adapter = new VoiceRecordAdapter(getActivity().getApplicationContext());
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void refreshList() {
        adapter.refreshData();
    }

    @Override
    public void onEditClick(View v, int position) {
        if(((MainActivity) getActivity()).isRecording()){
            return;
        }
        VoiceRecord item = (VoiceRecord) adapter.getItem(position);
        Intent intent = new Intent(getActivity().getApplicationContext(), VoiceRecordDetailActivity.class);
        intent.putExtra("KEY_VOICE_ID", item.getId());
        startActivityForResult(intent, 4660);
    }

    @Override
    public void onPlayToggle(View v, int position, boolean isPlaying) {
        VoiceRecord entity = (VoiceRecord) adapter.getItem(position);
        // The file check runs before the recording check, so a missing file is cleared even during
        // recording.
        if (!checkFileExists(entity)) {
            return;
        }
        if (((MainActivity) getActivity()).isRecording()) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            return;
        }
        // isPlaying true means this row is playing, so playback stops. Otherwise the current
        // playback stops, the new record is loaded, and looping playback starts 100 ms later.
        if (isPlaying) {
            playOrStop(false);
        } else {
            playOrStop(false);
            player.setVoice(entity);
            getActivity().getWindow().getDecorView().postDelayed(new DelayedRefreshTask(this), 100);

            if (listener != null) {
                listener.onRecordPlayed(entity);
            }
        }
    }

    @Override
    public void onRename(final VoiceRecord entity, int position) {
        RenameFragmentDialog dialog = new RenameFragmentDialog();
        dialog.setVoiceRecord(entity);
        dialog.setListener(new RenameCallback(this, entity));
        // The dialog cannot be closed by back or an outside touch; only its buttons close it.
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     *
     * @param playIfStopped 未在播放时是否开始循环播放
     */
    public void playOrStop(boolean playIfStopped) {
        // Stops when running. Otherwise it starts looping playback only when playIfStopped is true.
        if (player.isRunning()) {
            player.stop();
        } else if (playIfStopped) {
            player.setLooping(true);
            player.play();
        }
    }

    @Override
    public void onStopped() {
        if (listener != null) {
            listener.onPlaybackStopped();
        }
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(VoiceRecord entity, int position) {
        // A record whose file is already gone is cleaned up there and this method stops; otherwise
        // the file and then its row are removed.
        if (!checkFileExists(entity)) {
            return;
        }
        StorageUtils.deleteFile(entity.getFilePath());
        dao.delete(entity);
        adapter.refreshData();
    }

    @Override
    public void onProgress() {
        if (listener != null) {
            listener.onPassFinished();
        }
    }

    /**
     * Every activity result, whatever its request code, tries the ad. adShown becomes true only
     * when an ad is ready, even if showing is then disabled. A result that finds no ready ad
     * leaves the next result free to try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!adShown) {
            if (AdManager.isAdReady()) {
                if (GoogleAdEnableCheckUtils.isShowAd(getActivity().getApplicationContext())) {
                    AdManager.showAd();
                }
                adShown = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_record, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(((MainActivity) getActivity()).isRecording()){
            return;
        }
        VoiceRecord entity = (VoiceRecord) adapter.getItem(position);
        if (!checkFileExists(entity)) {
            return;
        }
        // Chooses the menu variant by the row's place in the visible range: comparing first + last
        // with twice the position asks whether the row is past the middle. With rows 0 to 9
        // visible, position 5 gives 9 < 10, so true is passed; position 4 gives 9 < 8, so false is
        // passed.
        int first = parent.getFirstVisiblePosition();
        int last = parent.getLastVisiblePosition();
        if (first + last < position * 2) {
            VoiceMenuWindow window = new VoiceMenuWindow((AppCompatActivity) getActivity(), true, entity, position);
            window.show(view, true);
            window.setListener(this);
        } else {
            VoiceMenuWindow window = new VoiceMenuWindow((AppCompatActivity) getActivity(), false, entity, position);
            window.show(view, false);
            window.setListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rows, for example after returning from the detail screen.
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when hidden; nothing starts, since playIfStopped is false.
        playOrStop(false);
        adapter.setSelectedPosition(-1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initComponents();
    }
}
