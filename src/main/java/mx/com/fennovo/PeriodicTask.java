/*
 * Wraps a TimerTask and its own Timer so the task runs repeatedly with a fixed delay between runs;
 * start schedules it, and stop cancels both.
 */
package mx.com.fennovo;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask {
    public TimerTask task;
    public long period = 0;
    public Timer timer = null;

    public PeriodicTask(long period, TimerTask task) {
        this.task = task;
        this.period = period;
        if (this.timer == null) {
            this.timer = new Timer();
        }
    }

    public void start() {
        // The first run is immediate; calling start twice, or after stop, throws
        // IllegalStateException.
        this.timer.schedule(this.task, 0L, this.period);
    }

    public void stop() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            TimerTask timerTask = this.task;
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }
}
