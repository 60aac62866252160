/*
 * Selects which system default sound RingtoneSetter replaces; None changes nothing.
 */
package com.jaltevio.voicechanger.media;

public enum RingtoneType {
    Ringtone,
    Alarm,
    Notifacation,
    None
}
