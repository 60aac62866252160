/*
 * Applies a confirmed rename to one record: it sets the name, writes the row through the
 * fragment's DAO, then reloads the list so the row shows the new name.
 */
package com.jaltevio.voicechanger.fragemnt;

import android.view.View;

import com.jaltevio.voicechanger.model.VoiceRecord;

class RenameCallback implements OnRenameListener {
    final VoiceRecordFragment fragment;
    final VoiceRecord voiceRecord;

    RenameCallback(VoiceRecordFragment fragment, VoiceRecord voiceRecord) {
        this.fragment = fragment;
        this.voiceRecord = voiceRecord;
    }

    @Override
    public void onRename(View v, String newName) {
        voiceRecord.setName(newName);
        fragment.dao.update(voiceRecord);
        fragment.refreshList();
    }
}
