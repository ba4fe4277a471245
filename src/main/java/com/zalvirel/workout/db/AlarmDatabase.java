package com.zalvirel.workout.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvirel.workout.AWApplication;
import com.zalvirel.workout.info.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The one store of reminders, opened on the application's context.
 */
public class AlarmDatabase extends SQLiteOpenHelper {

    private static AlarmDatabase instance;

    private AlarmDatabase(Context context) {
        super(context, "alarm.db", null, 1);
    }

    public static synchronized AlarmDatabase getInstance() {
        if (instance == null) {
            instance = new AlarmDatabase(AWApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_alarm(id INTEGER PRIMARY KEY AUTOINCREMENT,hour INTEGER,minute INTEGER,"
                + "repeat TEXT,weeks TEXT,ring INTEGER,vibrate INTEGER,onOff INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private ContentValues toValues(AlarmClock alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.getHour());
        values.put("minute", alarm.getMinute());
        values.put("repeat", alarm.getRepeat());
        values.put("weeks", alarm.getWeeks());
        values.put("ring", alarm.isRing() ? 1 : 0);
        values.put("vibrate", alarm.isVibrate() ? 1 : 0);
        values.put("onOff", alarm.isOnOff() ? 1 : 0);
        return values;
    }

    /**
     * Stores a new alarm and gives it the id of its row.
     */
    public synchronized int addAlarm(AlarmClock alarm) {
        int id = (int) getWritableDatabase().insert("table_alarm", null, toValues(alarm));
        alarm.setId(id);
        return id;
    }

    /**
     * Stores an edited alarm over the row of its id.
     */
    public synchronized void updateAlarm(AlarmClock alarm) {
        getWritableDatabase().update("table_alarm", toValues(alarm), "id=?",
                new String[]{String.valueOf(alarm.getId())});
    }

    public synchronized void setAlarmEnabled(boolean enabled, int id) {
        ContentValues values = new ContentValues();
        values.put("onOff", enabled ? 1 : 0);
        getWritableDatabase().update("table_alarm", values, "id=?", new String[]{String.valueOf(id)});
    }

    public synchronized void delete(AlarmClock alarm) {
        getWritableDatabase().delete("table_alarm", "id=?", new String[]{String.valueOf(alarm.getId())});
    }

    /**
     * Every stored alarm, oldest first.
     */
    public synchronized List<AlarmClock> getAlarms() {
        List<AlarmClock> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("table_alarm", null, null, null, null, null, "id");
        while (c.moveToNext()) {
            AlarmClock alarm = new AlarmClock();
            alarm.setId(c.getInt(c.getColumnIndex("id")));
            alarm.setHour(c.getInt(c.getColumnIndex("hour")));
            alarm.setMinute(c.getInt(c.getColumnIndex("minute")));
            alarm.setRepeat(c.getString(c.getColumnIndex("repeat")));
            alarm.setWeeks(c.getString(c.getColumnIndex("weeks")));
            alarm.setRing(c.getInt(c.getColumnIndex("ring")) == 1);
            alarm.setVibrate(c.getInt(c.getColumnIndex("vibrate")) == 1);
            alarm.setOnOff(c.getInt(c.getColumnIndex("onOff")) == 1);
            list.add(alarm);
        }
        c.close();
        return list;
    }
}
