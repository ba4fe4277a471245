/*
 * Stores workout sessions and daily weights in a local SQLite database with two tables, reached
 * through one shared helper from getInstance. Each public method takes the same lock, opens the
 * database, runs its query or write and builds the result; the weight helpers run inside
 * saveWeight on the database it already opened. Reads return null rather than an empty collection
 * when a table has no rows.
 */
package com.zalvirel.workout.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvirel.workout.info.TrainRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutDatabase extends SQLiteOpenHelper {

    public static WorkoutDatabase instance;
    private final Object lock = new Object();

    public WorkoutDatabase(Context context) {
        super(context, "workout.db", null, 1);
    }

    /**
     * Wraps the application context so the shared helper does not keep an Activity alive; once an
     * instance exists, later calls return it and ignore the context they pass.
     */
    public static WorkoutDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new WorkoutDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is declared LONG so it can hold the epoch milliseconds that insertWorkout writes.
        String sq = "CREATE TABLE table_workout(id INTEGER PRIMARY KEY AUTOINCREMENT,date LONG,kcal INTEGER,duration INTEGER,course TEXT)";
        db.execSQL(sq);

        // UNIQUE on date allows one weight row per date value; saveWeight keeps to this by
        // updating an existing row rather than inserting a second.
        sq = "CREATE TABLE table_weight(id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER UNIQUE,weight FLOAT)";
        db.execSQL(sq);
    }

    /**
     * Only schema version 1 exists; an upgrade call leaves the tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts or updates the weight for a date. It returns the number of rows updated when the
     * date already exists, or else the new row id (-1 if the insert fails). Both branches close
     * the database before returning. Each method opens the database inside the lock, so no other
     * thread closes it while it is used.
     */
    public long saveWeight(int date, float weight) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            long ret;
            // Try update
            if (hasWeight(db, date)) {
                // hasWeight and updateWeight lock the same object again; Java monitors are
                // reentrant, so this thread does not block on itself. updateWeight closes db, so
                // this branch needs no close of its own.
                ret = updateWeight(db, date, weight);
            } else {
                // Or insert
                ContentValues values = new ContentValues();
                values.put("date", date);
                values.put("weight", weight);
                ret = db.insert("table_weight", null, values);
                db.close();
            }
            return ret;
        }
    }

    /**
     * The caller supplies an open database, and it is closed here after the update, so the caller
     * must not use it afterwards. Returns the number of rows whose date matched, at most one given
     * the UNIQUE column.
     */
    private int updateWeight(SQLiteDatabase db, int date, float weight) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("weight", weight);
            int ret = db.update("table_weight", values, "date=?", new String[]{String.valueOf(date)});
            db.close();
            return ret;
        }
    }

    /**
     * Matches rows by date through a bound argument and only checks whether any came back; the
     * cursor is closed on both branches and db stays open for the caller.
     */
    private boolean hasWeight(SQLiteDatabase db, int date) {
        synchronized (lock) {
            Cursor cursor = db.query("table_weight", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);
            boolean ret = false;
            if (cursor != null && cursor.getCount() > 0) {
                ret = true;
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            return ret;
        }
    }

    /**
     * Maps each stored date to its weight, with column indexes looked up by name. Returns null,
     * not an empty map, when the table is empty, so callers must check for null.
     */
    public Map<Integer, Float> getWeights() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            Map<Integer, Float> ret = new HashMap<>();
            Cursor cursor = db.query("table_weight", null, null, null, null, null, "date asc");
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst before the do-while positions on the first row; the body runs once
                // per row, since getCount is above zero here.
                cursor.moveToFirst();
                do {
                    int date = cursor.getInt(cursor.getColumnIndex("date"));
                    float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
                    ret.put(date, weight);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                ret = null;
            }
            return ret;
        }
    }

    public long insertWorkout(long timeMillis, int kcal, int duration, String course) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("date", timeMillis);
            values.put("kcal", kcal);
            values.put("duration", duration);
            values.put("course", course);
            long id = db.insert("table_workout", null, values);
            db.close();
            return id;
        }
    }

    /**
     * Newest first. Returns null, not an empty list, when there are no workouts.
     */
    public List<TrainRecord> getWorkouts() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            List<TrainRecord> records = new ArrayList<>();
            Cursor cursor = db.query("table_workout", null, null, null, null, null, "date desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TrainRecord record = new TrainRecord();
                    // Fields come from the same columns insertWorkout writes: date in
                    // milliseconds, kcal, duration and course.
                    record.setTimeMillis(cursor.getLong(cursor.getColumnIndex("date")));
                    record.setKcal(cursor.getInt(cursor.getColumnIndex("kcal")));
                    record.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    record.setCourse(cursor.getString(cursor.getColumnIndex("course")));
                    records.add(record);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                records = null;
            }
            return records;
        }
    }

}
