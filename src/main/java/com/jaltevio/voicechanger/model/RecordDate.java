/*
 * Keeps a timestamp with its calendar year, month and day in the device's default time zone, and
 * formats them as year, month and day joined by a separator.
 */
package com.jaltevio.voicechanger.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 录音时间
 */
public class RecordDate implements Serializable {
    private int year;
    private int month;
    private int day;

    private long timeMillis = 0L;

    public RecordDate(long timeMillis) {
        setTime(timeMillis);
    }

    private void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        year = calendar.get(Calendar.YEAR);
        //月份从0开始
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getTime() {
        return timeMillis;
    }

    public String formatDate(String separator) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append(separator);
        // Month and day are padded to two digits: month 3 and day 7 with "-" give the year
        // followed by "-03-07".
        builder.append(month < 10 ? "0" + month : month).append(separator);
        builder.append(day < 10 ? "0" + day : day);
        return builder.toString();
    }
}
