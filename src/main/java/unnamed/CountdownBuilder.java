/*
 * Fluent wrapper around Android's CountDownTimer: setters record the duration, tick interval and
 * listeners, and build() turns the current values into a new TickingTimer. start() builds only if
 * no timer exists yet, so settings changed after the first build or start apply only after an
 * explicit build(). Callbacks go straight to the listeners that were set when build() ran.
 */
package unnamed;

import android.os.CountDownTimer;

public class CountdownBuilder {
    private long durationMs;
    /**
     * The tick interval defaults to one second.
     */
    private long intervalMs = 1000;
    private CountdownBuilder.FinishListener finishListener;
    private CountdownBuilder.TickListener tickListener;
    private CountdownBuilder.TickingTimer timer;

    public CountdownBuilder() {
    }

    public static CountdownBuilder create() {
        return new CountdownBuilder();
    }

    public CountdownBuilder setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public CountdownBuilder setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    public CountdownBuilder setTickListener(CountdownBuilder.TickListener listener) {
        this.tickListener = listener;
        return this;
    }

    public CountdownBuilder setFinishListener(CountdownBuilder.FinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    /**
     * Cancels and drops any earlier timer first, so only the newest timer from this builder stays
     * referenced. The duration fix below is written back to durationMs and kept for later builds.
     */
    public void build() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // A non-positive duration becomes intervalMs + 1000. For example, an interval of 500 gives
        // 1500, and the default interval of 1000 gives 2000.
        if (this.durationMs <= 0L) {
            this.durationMs = this.intervalMs + 1000L;
        }

        this.timer = new CountdownBuilder.TickingTimer(this.durationMs, this.intervalMs);
        this.timer.setTickListener(this.tickListener);
        this.timer.setFinishListener(this.finishListener);
    }

    /**
     * Builds only on the first call; later calls start the same timer with the values it was built
     * with.
     */
    public void start() {
        if (this.timer == null) {
            this.build();
        }

        this.timer.start();
    }

    /**
     * Stops the built timer, if any; a later start() runs it again from the full duration.
     */
    public void cancel() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Forwards CountDownTimer callbacks to the builder's listeners; a null listener makes the
     * matching callback do nothing.
     */
    static class TickingTimer extends CountDownTimer {
        private CountdownBuilder.FinishListener finishListener;
        private CountdownBuilder.TickListener tickListener;

        public TickingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            if (this.tickListener != null) {
                this.tickListener.onTick(millisUntilFinished);
            }

        }

        public void onFinish() {
            if (this.finishListener != null) {
                this.finishListener.onFinish();
            }

        }

        void setFinishListener(CountdownBuilder.FinishListener listener) {
            this.finishListener = listener;
        }

        void setTickListener(CountdownBuilder.TickListener listener) {
            this.tickListener = listener;
        }
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);
    }
}
