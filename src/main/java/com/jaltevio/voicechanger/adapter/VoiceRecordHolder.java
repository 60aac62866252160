/*
 * Holds one list row's views, fills them from a record, and turns button clicks into listener
 * calls. Both buttons carry the bound position as a tag, so a click reports the row currently
 * shown. Play state lives in the adapter's selectedPosition, which bind reads and clicks update,
 * and each click notifies the adapter so every visible row rebinds.
 */
package com.jaltevio.voicechanger.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.model.VoiceRecord;

class VoiceRecordHolder implements View.OnClickListener {

    final VoiceRecordAdapter adapter;

    private ImageButton playStopButton;
    private TextView nameView;
    private TextView dateView;
    private TextView lengthView;
    private ImageButton editButton;

    public VoiceRecordHolder(VoiceRecordAdapter adapter, View view) {
        this.adapter = adapter;
        playStopButton = view.findViewById(R.id.btn_voice_play_stop);
        nameView = view.findViewById(R.id.tv_voice_name);
        dateView = view.findViewById(R.id.tv_voice_date);
        lengthView = view.findViewById(R.id.tv_voice_length);
        editButton = view.findViewById(R.id.btn_voice_edit);
        playStopButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public void bind(VoiceRecord record, int position) {
        nameView.setText(record.getName());
        dateView.setText(record.formatDate("."));
        lengthView.setText(record.getDuration()+"S");
        playStopButton.setTag(position);
        editButton.setTag(position);
        // Cleared before the check because a recycled view may still show another row's selection.
        playStopButton.setSelected(false);
        if (adapter.selectedPosition == position) {
            playStopButton.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click changes nothing, not even the selection.
        if (adapter.listener!=null) {
            int position = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.btn_voice_play_stop:
                    // Clicking the playing row stops it and passes isPlaying true. Any other row
                    // becomes the playing one and passes false, without reporting the row that was
                    // playing before.
                    if (adapter.selectedPosition == position) {
                        adapter.selectedPosition = -1;
                        adapter.listener.onPlayToggle(view, position, true);
                    } else {
                        adapter.selectedPosition = position;
                        adapter.listener.onPlayToggle(view, position, false);
                    }
                    break;
                case R.id.btn_voice_edit:
                    adapter.listener.onEditClick(view, position);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
