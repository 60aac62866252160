package com.jaltevio.voicechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.model.VoiceRecord;

import java.util.List;

public class VoiceRecordAdapter extends BaseAdapter {

    private Context context;

    List<VoiceRecord> records;

    VoiceRecordActionListener listener;

    public VoiceRecordAdapter(Context context) {
        this.context = context;
        // Records are read once here; later database changes appear only after refreshData().
        records = VoiceRecordDao.getInstance(context).findAll();
    }

    public void refreshData() {
        records = VoiceRecordDao.getInstance(context).findAll();
        // Tells the list the data changed, so rows are rebound where the list stands.
        notifyDataSetChanged();
    }

    /**
     * -1 means no row is playing. It holds a position, not a record, so refreshData() can leave it on
     * a different record.
     */
    int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setActionListener(VoiceRecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids do not follow records across refreshData().
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceRecordHolder holder;
        if (convertView==null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_voice_record, parent, false);
            holder = new VoiceRecordHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VoiceRecordHolder) convertView.getTag();
        }
        // Recycled rows reuse the holder in their tag, so bind must reset everything it shows.
        holder.bind((VoiceRecord) getItem(position), position);
        return convertView;
    }
}
