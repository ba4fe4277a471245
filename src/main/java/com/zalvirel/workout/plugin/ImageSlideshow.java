/*
 * Plays a list of progress records as a slideshow of asset images in one ImageView, timing each
 * frame by the record's time. A LoadTask runs on a single background thread: it decodes the image
 * at the current position and posts it with a delay to a Handler bound to the constructing thread.
 * handleMessage shows that image, fires listener events, advances position and frameCount, and
 * schedules the next load, so each frame starts the next one. Nothing plays until
 * setPaused(false); pausing removes pending frame messages and cancels live tasks. position,
 * currentPath and delay are written on the load thread and read on the handler thread.
 */
package com.zalvirel.workout.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.info.ProgressRecord;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <h1>ImageSlideshow implements interface {@link Handler.Callback}</h1>
 * Слайдшоу.
 */
public class ImageSlideshow implements Handler.Callback {


    /**
     * Message code for a frame in normal mode, which may fire START and END.
     */
    private final static int MSG_SHOW_FRAME = 10000;

    /**
     * Message code for a frame in timer mode; arg1 carries the delay and arg2 the frame count, for
     * the TIME check.
     */
    private final static int MSG_SHOW_TIMED_FRAME = 10001;

    private Context context;

    private ImageView imageView;

    private Handler handler = null;

    /**
     * Index of the record the next load reads. The load thread writes it when it wraps to 0 past
     * the end, and the handler thread writes it in advance(), hence volatile.
     */
    private volatile int position = 0;

    /**
     * A single thread runs loads one at a time, in the order they were submitted, and ends after
     * a second without work.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * The list reference is kept as given, not copied. Null or empty makes every load post
     * nothing.
     */
    private List<ProgressRecord> images = null;

    private SlideListener listener;

    /**
     * Each submitted LoadTask is kept with its Future so cancelTasks can stop both. Entries are
     * removed by cancelTasks, and once done by scheduleLoad.
     */
    private Map<LoadTask, Future<?>> tasks = new ConcurrentHashMap();

    private boolean halved = false;

    /**
     * Starts true, so a new slideshow only runs after setPaused(false).
     */
    private boolean paused = true;

    /**
     * Counts frames shown. It is 0 after the constructor and 1 after setImages. It picks the
     * zero-delay frame in normal mode and feeds the TIME check in timer mode.
     */
    private int frameCount = 0;

    /**
     * Asset path of the last image the load thread decoded. applyBitmap drops a bitmap whose path
     * is no longer in images, for example after setImages replaces the list.
     */
    private String currentPath = null;

    /**
     * Delay in ms of the most recent load, after non-positive times have become 1000. getDelay
     * returns it.
     */
    private long delay = 0;

    private boolean useTimer = false;


    public ImageSlideshow(Context context, ImageView imageView) {
        this(context, imageView, null);
    }


    public ImageSlideshow(Context context, ImageView imageView, List<ProgressRecord> images) {
        this.context = context;
        this.imageView = imageView;
        this.images = images;
        frameCount = 0;
        initHandler();
    }


    private void initHandler() {
        // Handler(this) uses the current thread's looper, so the constructor must run on a thread
        // that has one, and handleMessage runs on that thread.
        handler = new Handler(this);
    }


    /**
     * Stops tracked loads in two ways. Clearing the running flag makes a task that has not yet
     * passed its last check skip posting. future.cancel(true) drops a task still in the queue or
     * interrupts a running one.
     */
    private void cancelTasks() {
        if ( tasks != null ) {
            for ( Map.Entry<LoadTask, Future<?>> entry : tasks.entrySet() ) {
                LoadTask task = entry.getKey();
                Future<?> future = entry.getValue();
                if ( task != null ) {
                    task.cancel();
                }
                if ( future != null ) {
                    future.cancel(true);
                }
            }
            tasks.clear();
        }
    }


    /**
     * Считать границы цикла по половине списка изображений.
     */
    public void setHalved(boolean halved) {
        this.halved = halved;
    }


    /**
     * Включить режим, в котором отправляются события TIME.
     */
    public void setUseTimer(boolean useTimer) {
        this.useTimer = useTimer;
    }


    /**
     * Перезапустить слайдшоу.
     */
    public void restart() {
        // Decodes the first image on the calling thread and sets it directly, without recycling
        // the old bitmap. Pause state, frameCount and pending messages are left as they are.
        position = 0;
        imageView.setImageBitmap(loadCurrent());
    }


    /**
     * Поставить слайдшоу на паузу или возобновить его.
     */
    public void setPaused(boolean paused) {

        // Resuming while already playing returns here, so a second load chain is never started.
        // Pausing while paused still clears messages and tasks.
        if ( !this.paused && !paused ) {
            return;
        }

        this.paused = paused;

        if ( handler != null ) {
            // Frames already posted are removed, so a paused slideshow changes the image no more.
            handler.removeMessages(MSG_SHOW_FRAME);
            handler.removeMessages(MSG_SHOW_TIMED_FRAME);
        }

        cancelTasks();
        if ( !paused ) {
            scheduleLoad();
        }
    }


    public boolean isPlaying() {
        return !paused;
    }


    public void setImages(List<ProgressRecord> images) {
        this.images = images;
        // With frameCount at 1, the next load in normal mode posts with no delay. position is not
        // reset; a load that finds it past the new list's end wraps it to 0.
        frameCount = 1;
    }


    public long getDelay() {
        return delay;
    }


    @Override
    public boolean handleMessage(Message message) {

        if ( message == null ) {
            return false;
        }

        // Boundary events read position before advance(), which is the index of the frame just
        // shown. scheduleLoad comes after advance() so that the next load reads the next record.
        if ( message.what == MSG_SHOW_FRAME ) {

            applyBitmap(message.obj);
            notifyBoundary();
            advance();
            scheduleLoad();

        } else if ( message.what == MSG_SHOW_TIMED_FRAME ) {

            applyBitmap(message.obj);
            // TIME fires when delay times frameCount is a multiple of 1000. For example, 1000 ms
            // always fires. With 1500 ms it fires at frameCount 2 (3000) but not at 3 (4500). arg2 is
            // frameCount as it was when the load ran.
            if ( (message.arg1 * message.arg2 % 1000) == 0 ) {
                notifyTime();
            }
            advance();
            scheduleLoad();
        }

        return true;
    }


    /**
     * A null obj is ignored and the view keeps its image. Timer mode posts null when there is one
     * image or no path.
     */
    private void applyBitmap(Object obj) {
        if ( obj instanceof Bitmap ) {
            Bitmap bitmap = (Bitmap) obj;
            if ( isCurrentInList() ) {
                setBitmap(bitmap);
            }
        }
    }


    /**
     * Example without halving: with 4 images, START fires at position 1 and END at position 3.
     * With a limit of 1 the remainder is always 0, which equals limit - 1, so END fires on every
     * frame and START never fires.
     */
    private void notifyBoundary() {

        if ( images == null ) {
            return;
        }

        int limit = images.size();
        if ( halved && limit > 1 ) {
            // Halved limit rounds down. Example: with 10 images halved, limit 5 gives START at
            // positions 1 and 6 and END at 4 and 9. A single image keeps its limit of 1.
            limit = limit / 2;
        }

        if ( (listener != null) && ((position % limit) == 1) ) {
            listener.onSlideEvent(SlideEvent.START);
        }
        if ( (listener != null) && ((position % limit) == (limit - 1)) ) {
            listener.onSlideEvent(SlideEvent.END);
        }
    }


    private void notifyTime() {
        if ( listener != null ) {
            listener.onSlideEvent(SlideEvent.TIME);
        }
    }


    /**
     * Linear scan by name. TextUtils.equals treats two nulls as equal.
     */
    private boolean isCurrentInList() {

        if ( images != null && !images.isEmpty() ) {
            for ( ProgressRecord info : images ) {
                if ( info != null ) {
                    String path = info.getName();
                    if ( TextUtils.equals(path, currentPath) ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    private void scheduleLoad() {
        if ( executor == null || executor.isShutdown() || paused ) {
            return;
        }

        // Removing entries while iterating is allowed here, because ConcurrentHashMap iterators
        // are weakly consistent and never throw ConcurrentModificationException.
        for ( Map.Entry<LoadTask, Future<?>> entry : tasks.entrySet() ) {
            if ( entry.getValue().isDone() ) {
                tasks.remove(entry.getKey());
            }
        }
        LoadTask task = new LoadTask();
        Future future = executor.submit(task);
        tasks.put(task, future);
    }


    /**
     * Only LoadTask wraps position; frameCount keeps growing.
     */
    private void advance() {
        position++;
        frameCount++;
    }


    /**
     * Recycles the bitmap now shown before replacing it, which frees its pixel memory at once. If
     * the view holds no drawable or a non-bitmap drawable, the resulting exception is swallowed
     * and the new image is still set.
     */
    private void setBitmap(Bitmap image) {
        try {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            // Проверить что bitmap существует и не переработан, а потом переработать.
            if ( (bitmap != null) && !bitmap.isRecycled() ) {
                bitmap.recycle();
            }
        } catch ( Exception e ) {
        }
        imageView.setImageBitmap(image);
    }


    private Bitmap loadCurrent() {

        if ( (images == null) || images.isEmpty() ) {
            return null;
        }

        // Reads position without wrapping; restart sets it to 0 first.
        ProgressRecord info = images.get(position);

        if ( info != null ) {
            String path = info.getName();
            if ( !TextUtils.isEmpty(path) ) {
                return loadBitmap(path);
            }
        }

        return null;
    }


    private Bitmap loadBitmap(String path) {
        return decodeBitmap(path, 1);
    }


    /**
     * Opens the path from the app's assets and decodes it as RGB_565, which uses 2 bytes per
     * pixel. On OutOfMemoryError it retries with twice the sample size (1, 2, 4 and so on), and
     * each step halves width and height. try-with-resources closes the stream before the catch
     * runs, so each retry opens a fresh one. Other failures are logged and return null.
     */
    private Bitmap decodeBitmap(String path, int sampleSize) {
        Bitmap bitmap = null;
        try ( InputStream input = context.getAssets().open(path) ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } catch ( Exception e ) {
            Logger.error("log", "error : " + e);
        } catch ( OutOfMemoryError e ) {
            Logger.error("log", "error : " + e);
            bitmap = decodeBitmap(path, sampleSize * 2);
        } catch ( Error e ) {
            Logger.error("log", "error : " + e);
        }
        return bitmap;
    }


    /**
     * Слушатель событий слайдшоу.
     */
    public void setListener(SlideListener listener) {
        this.listener = listener;
    }


    /**
     * Слушатель события.
     */
    public interface SlideListener {

        /**
         * Вызывается при событии слайдшоу.
         */
        void onSlideEvent(SlideEvent event);
    }


    /**
     * События слайдшоу.
     */
    public enum SlideEvent {

        START, // Начало цикла слайдшоу

        END,   // Конец цикла слайдшоу

        TIME   // Событие таймера
    }


    /**
     * One load step. It reads the record at position, decodes its image and posts one delayed
     * frame message, unless it was cancelled or there is nothing to post.
     */
    class LoadTask implements Runnable {

        /**
         * Cleared by cancel() from another thread, so it is atomic.
         */
        private AtomicBoolean running = new AtomicBoolean(true);

        public LoadTask() {
        }


        public void cancel() {
            running.set(false);
        }


        @Override
        public void run() {

            if ( (images == null) || images.isEmpty() ) {
                return;
            }

            if ( !running.get() ) {
                return;
            }

            // Wraps to the start once the last record has been shown, or after the list has
            // shrunk.
            if ( position >= images.size() ) {
                position = 0;
            }

            if ( handler == null ) {
                Logger.debug("log", "mHandler == null");
                return;
            }

            if ( images.isEmpty() ) {
                Logger.debug("log", "mImageList is empty");
                return;
            }

            ProgressRecord info = images.get(position);

            String path = null;
            long time = 0;

            if ( info != null ) {
                path = info.getName();
                time = info.getTime();
            }

            // Example: a record with time 0 is shown 1000 ms after its message is posted.
            if ( time <= 0 ) {
                time = 1000;
            }

            delay = time;
            Bitmap bitmap = null;

            // Timer mode posts a message even with no bitmap, so the TIME rhythm keeps going. With
            // a single image nothing is decoded, and the view keeps whatever it shows.
            if ( useTimer ) {

                if ( (images.size() > 1) && !TextUtils.isEmpty(path) ) {
                    bitmap = loadBitmap(path);
                    currentPath = path;
                }

                // A task cancelled while it loaded posts nothing, so a resume starts the only chain.
                if ( !running.get() ) {
                    return;
                }
                Message message = Message.obtain();
                message.what = MSG_SHOW_TIMED_FRAME;
                message.arg1 = (int) time;
                message.arg2 = frameCount;
                message.obj = bitmap;
                // Drops an earlier pending frame so that at most one waits in the queue.
                if ( handler.hasMessages(MSG_SHOW_TIMED_FRAME) ) {
                    handler.removeMessages(MSG_SHOW_TIMED_FRAME);
                }
                handler.sendMessageDelayed(message, time);

            } else {

                // After setImages, frameCount is 1 on the first load, so the first image appears
                // at once.
                if ( frameCount == 1 ) {
                    time = 0;
                }

                // With no path no message is posted and the chain stops until the slideshow is
                // paused and resumed.
                if ( !TextUtils.isEmpty(path) ) {
                    bitmap = loadBitmap(path);
                    currentPath = path;
                    if ( !running.get() ) {
                        return;
                    }

                    Message message = Message.obtain();
                    message.what = MSG_SHOW_FRAME;
                    message.obj = bitmap;
                    if ( handler.hasMessages(MSG_SHOW_FRAME) ) {
                        handler.removeMessages(MSG_SHOW_FRAME);
                    }
                    handler.sendMessageDelayed(message, time);
                }
            }
        }
    }


}
