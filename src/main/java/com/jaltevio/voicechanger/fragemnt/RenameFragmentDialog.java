/*
 * Shows a name editor for one recording, with cancel and done buttons. The record and listener are
 * set before showing. The view is inflated without a title bar, then wired up and filled with the
 * record's current name, and the keyboard is opened in a posted task. Done passes the trimmed name
 * to the listener and dismisses. An empty name shows a message and keeps the dialog open.
 */
package com.jaltevio.voicechanger.fragemnt;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.common.util.ToastUtils;
import com.common.utils.keyboard.KeyboardUtils;

/**
 * 重命名
 */
public class RenameFragmentDialog extends DialogFragment implements View.OnClickListener {
    EditText nameEditText;
    private TextView cancelView, doneView;

    public OnRenameListener listener;
    private VoiceRecord voiceRecord;

    public RenameFragmentDialog() {
    }

    private void setupDialog() {
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        if(voiceRecord!=null){
            nameEditText.setText(voiceRecord.getName());
            nameEditText.setSelection(nameEditText.length());
        }

        // Runs from the field's message queue after this setup returns, not inline.
        nameEditText.post(new ShowKeyboardRunnable(this));
    }

    private void findViews(View contentView) {
        nameEditText = contentView.findViewById(R.id.et_voice_name);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        doneView = contentView.findViewById(R.id.tv_done);
    }

    /**
     * Works before or after the view exists: the text is filled here only once the field has been
     * found; otherwise setupDialog fills it.
     */
    public void setVoiceRecord(VoiceRecord voiceRecord) {
        this.voiceRecord = voiceRecord;
        if(nameEditText!=null) {
            nameEditText.setText(voiceRecord.getName());
            nameEditText.setSelection(nameEditText.length());
        }
    }

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons hide the keyboard first; cancel dismisses without calling the listener.
        KeyboardUtils.hideSoftInput(getActivity(), nameEditText);
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_done:
                // The emptiness check sees the untrimmed text; trimming is applied only to the
                // value sent to the listener.
                String newName = nameEditText.getEditableText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(getActivity(), R.string.str_voice_name_is_null);
                    return;
                }
                if (listener != null) {
                    listener.onRename(v, newName.trim());
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added, so this comes ahead of
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_rename, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        setupDialog();
    }
}
