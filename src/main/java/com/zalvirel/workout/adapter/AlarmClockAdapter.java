/*
 * Binds the stored alarms into a RecyclerView list. Each row shows the formatted time and repeat
 * text, coloured by the on/off state, and wires a toggle and a delete button; both write to
 * AlarmDatabase, cancel scheduled alarms under the id and its negation, and clear the alarm's
 * notification. Row clicks and long clicks go to the ItemClickListener while clickEnabled is true.
 * Deleting reloads the whole list from the database.
 */
package com.zalvirel.workout.adapter;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFReminderActivity;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.util.AlarmScheduler;
import com.zalvirel.workout.util.SoundPlayer;

import java.util.List;

public class AlarmClockAdapter extends RecyclerView.Adapter {

    private final Context context;
    private com.zalvirel.workout.listener.ItemClickListener listener;
    private List<AlarmClock> alarmClocks;
    private int textColor;
    private int auxiliaryTextColor;
    private int closeTimeColor;
    private int closeRepeatColor;
    /**
     * Gates both the row click and the long click; it starts true.
     */
    private boolean clickEnabled = true;

    public AlarmClockAdapter(Context context, List<AlarmClock> alarmClocks) {
        this.context = context;
        this.alarmClocks = alarmClocks;
        // Colours are read once here and reused for every row.
        textColor = context.getResources().getColor(R.color.text_color);
        auxiliaryTextColor = context.getResources().getColor(R.color.text_auxiliary_color);
        closeTimeColor = context.getResources().getColor(R.color.reminder_close_time);
        closeRepeatColor = context.getResources().getColor(R.color.reminder_close_repeat);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAlarmViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlarm((AlarmViewHolder) holder, position);
    }

    public AlarmViewHolder createAlarmViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlarmViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_clock_layout, viewGroup, false));
    }

    public void setListener(com.zalvirel.workout.listener.ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindAlarm(final AlarmViewHolder holder, int position) {
        final AlarmClock alarmClock = alarmClocks.get(position);
        // Listeners are only attached if one was set before binding; a listener set later reaches
        // only rows bound afterwards.
        if (listener != null) {
            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickEnabled) {
                        // getAdapterPosition is read at click time, so a row that has moved
                        // reports its current position rather than the bound one.
                        listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
            holder.rippleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A handled long press returns true and is consumed, so no click follows it;
                    // while clicks are disabled it returns false and stays unconsumed.
                    if (clickEnabled) {
                        listener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

        // Colours follow the stored state before the switch is touched, so a recycled row does not
        // keep the previous alarm's colours.
        applyToggleColors(holder, alarmClock.isOnOff());
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.delete_alarm);
            builder.setPositiveButton("OK", (dialog, which) -> {
                // The store is updated before refreshAlarms reloads from it, so the deleted alarm
                // is not read back into the list.
                AlarmDatabase.getInstance().delete(alarmClock);
                refreshAlarms(holder.getLayoutPosition());
                AlarmScheduler.cancel(context, alarmClock.getId());
                // Both the id and its negation are cancelled, as the toggle does, and the
                // notification posted under the alarm id is cleared.
                AlarmScheduler.cancel(context, -alarmClock.getId());
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(alarmClock.getId());
                dialog.dismiss();
            });
            builder.setNegativeButton("CanCel", (dialog, which) -> dialog.dismiss());
            builder.show();
        });

        String time = AlarmScheduler.formatTime(alarmClock.getHour(), alarmClock.getMinute());
        holder.timeText.setText(time);
        holder.repeatText.setText(alarmClock.getRepeat());
        // Set before setChecked below, so that call fires this listener for a recycled row with
        // the stored value; the state comparison then skips any write, and the previous row's
        // alarm is no longer reached.
        holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                if (enabled) {
                    applyToggleColors(holder, enabled);
                    // Writes only when the new state differs from the stored one, so rebinding
                    // does not save again.
                    if (!alarmClock.isOnOff())
                        saveAlarmState(true);
                } else {
                    applyToggleColors(holder, enabled);
                    if (alarmClock.isOnOff()) {
                        saveAlarmState(false);
                        AlarmScheduler.cancel(context, alarmClock.getId());
                        AlarmScheduler.cancel(context, -alarmClock.getId());
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(alarmClock.getId());
                        SoundPlayer.getInstance(context).stop();
                    }
                }
            }

            // Persists the flag and, when the adapter lives in LBFReminderActivity, has that
            // screen reload its reminders.
            private void saveAlarmState(boolean enabled) {
                AlarmDatabase.getInstance().setAlarmEnabled(enabled, alarmClock.getId());
                if (context instanceof LBFReminderActivity) {
                    ((LBFReminderActivity) context).refreshReminders();
                }
            }
        });
        holder.toggleSwitch.setChecked(alarmClock.isOnOff());
    }

    // Reloads the list from the store and notifies the removed position
    private void refreshAlarms(int removedPosition) {
        // Refills the same list instance given to the constructor, so the caller's list changes
        // too.
        alarmClocks.clear();
        List<AlarmClock> list = AlarmDatabase.getInstance().getAlarms();
        for (AlarmClock clock : list) {
            alarmClocks.add(clock);
        }
        notifyItemRemoved(removedPosition);
    }

    private void applyToggleColors(AlarmViewHolder holder, boolean enabled) {
        if (enabled) {
            holder.timeText.setTextColor(textColor);
            holder.repeatText.setTextColor(auxiliaryTextColor);
        } else {
            holder.timeText.setTextColor(closeTimeColor);
            holder.repeatText.setTextColor(closeRepeatColor);
        }
    }

    @Override
    public int getItemCount() {
        return alarmClocks.size();
    }

    class AlarmViewHolder extends RecyclerView.ViewHolder {

        CardView rippleView;
        TextView timeText;
        TextView repeatText;
        SwitchCompat toggleSwitch;
        ImageView deleteButton;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            rippleView = (CardView) itemView.findViewById(R.id.ripple_view);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            repeatText = (TextView) itemView.findViewById(R.id.tv_repeat);
            toggleSwitch = (SwitchCompat) itemView.findViewById(R.id.toggle_btn);
            deleteButton = (ImageView) itemView.findViewById(R.id.alarm_list_delete_btn);
        }
    }
}
