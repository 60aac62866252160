/*
 * Selects what ExportTask does after converting a record: save it, share it, set it as the
 * ringtone, or do nothing.
 */
package com.jaltevio.voicechanger.export;

public enum ExportAction {
    Save,
    Share,
    SetRingtone,
    None;

}
