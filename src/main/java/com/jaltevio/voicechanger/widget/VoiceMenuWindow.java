/*
 * A popup menu of actions for one take. The constructor picks the layout and animation by
 * showAbove, makes the window 90% of the screen width and 100 dp high, and listens to the radio
 * group. show() toggles the window. Choosing an option dismisses it, logs a MobclickAgent event,
 * and then either passes rename or delete to the listener or runs an ExportTask for save, share or
 * ringtone.
 */
package com.jaltevio.voicechanger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.jaltevio.voicechanger.R;
import com.jaltevio.voicechanger.export.ExportAction;
import com.jaltevio.voicechanger.export.ExportTask;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.common.util.density.DensityUtils;
import com.common.util.screen.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("InflateParams")
public class VoiceMenuWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Passed back unchanged to the listener; -1 only until the constructor sets it.
	 */
	private int position=-1;
	private VoiceRecord voice;
	private VoiceMenuListener listener;
	private AppCompatActivity activity;
	private View contentView;
	
	public VoiceMenuWindow(AppCompatActivity activity,boolean showAbove,VoiceRecord voice,int position){
		this.activity=activity;
		this.voice=voice;
		this.position=position;
		LayoutInflater mLayoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(showAbove){
			setAnimationStyle(R.style.popup_window_top_animation);
			contentView=mLayoutInflater.inflate(R.layout.layout_popupwindow_bottom2top, null);
		}else{
			setAnimationStyle(R.style.popup_window_bottom_animation);
			contentView=mLayoutInflater.inflate(R.layout.layout_popupwindow_top2bottom, null);
		}

		setContentView(contentView);
		// Together with the 5% x offset in show(), this leaves 5% of the width on each side.
		setWidth(ScreenUtils.widthPercent(0.9f));
		setHeight(DensityUtils.dpToPx(100f));
		setFocusable(true);
		setOutsideTouchable(true);
		// Applies the size and focus settings to the window.
		update();

		bindListener();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void bindListener(){
		RadioGroup mRadioGroup=contentView.findViewById(R.id.radio_group_popupwindow);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Calling it again while the window is showing dismisses it.
	 */
	public void show(final View parent,boolean showAbove){
		if(!this.isShowing()){
			int [] location=new int[2];
			parent.getLocationOnScreen(location);

			if(showAbove){
				int x=ScreenUtils.widthPercent(0.05f);
				// Places the window's bottom at the parent's top: a parent at 900 px with 100 dp =
				// 300 px gives y = 600.
				int y=location[1]-DensityUtils.dpToPx(100f);
				this.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			}else{
				int x=ScreenUtils.widthPercent(0.05f);
				int y=0;
				// Below the parent, shifted right by 5% of the screen width.
				this.showAsDropDown(parent, x, y);
			}
		}else{
			this.dismiss();
		}
	}

	public void setListener(VoiceMenuListener listener){
		this.listener=listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Dismissed for any choice; unknown ids do nothing more.
		this.dismiss();
		switch(checkedId){
		case R.id.btn_voice_rename:
			MobclickAgent.onEvent(activity, "btn_voice_rename");
			// Without a listener, rename and delete only log the event.
			if(listener!=null){
				listener.onRename(voice, position);
			}
			break;

		case R.id.btn_voice_save:
			MobclickAgent.onEvent(activity, "btn_voice_save");
			// Each export choice builds its own ExportTask for this take.
			ExportTask saveExportTask=new ExportTask(activity,voice);
			saveExportTask.setAction(ExportAction.Save);
			saveExportTask.execute();
			break;

		case R.id.btn_voice_share:
			MobclickAgent.onEvent(activity, "btn_voice_share");
			ExportTask shareExportTask=new ExportTask(activity,voice);
			shareExportTask.setAction(ExportAction.Share);
			shareExportTask.execute();
			break;

		case R.id.btn_voice_ringtone:
			MobclickAgent.onEvent(activity, "btn_voice_ringtone");
			ExportTask ringtoneExportTask=new ExportTask(activity,voice);
			ringtoneExportTask.setAction(ExportAction.SetRingtone);
			ringtoneExportTask.execute();
			break;

		case R.id.btn_voice_delete:
			MobclickAgent.onEvent(activity, "btn_voice_delete");
			if(listener!=null){
				listener.onDelete(voice, position);
			}
			break;
		}
	}
}
