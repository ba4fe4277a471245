package com.zalvirel.workout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalvirel.workout.act.*;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.info.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmShotTmp {
    @Test
    public void shots() throws Exception {
        AlarmClock a = new AlarmClock(); a.setHour(22); a.setRepeat("Every day"); a.setWeeks("2,3,4,5,6,7,1");
        AlarmDatabase.getInstance().addAlarm(a);
        AlarmClock b = new AlarmClock(); b.setHour(7); b.setMinute(30); b.setRepeat("Mon,Thu"); b.setWeeks("2,5,"); b.setOnOff(true);
        AlarmDatabase.getInstance().addAlarm(b);
        save(Robolectric.buildActivity(LBFReminderActivity.class).setup().get().getWindow().getDecorView(), "reminder");
        Activity e = Robolectric.buildActivity(LBFAlarmEditActivity.class, new android.content.Intent().putExtra("alarm_clock", b)).setup().get();
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "permission");
        save(e.getWindow().getDecorView(), "edit");
        Robolectric.buildActivity(LBFAlarmActivity.class).setup().get();
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alarmdialog");
    }
    static void save(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream("/tmp/alarm-" + name + ".png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
