/*
 * Tracks the latest Choreographer frame time on its own handler thread. The constructor's first
 * message obtains the Choreographer on that thread, ahead of any later messages. Messages 1 and 2
 * count subscribers: the first subscriber starts frame callbacks, and the last one to leave
 * removes them and resets the time to 0. Each frame records its time and reposts itself 500 ms
 * later, so the value refreshes about twice a second.
 */
package ads.component;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;

public final class FrameTimeTracker implements Choreographer.FrameCallback, Handler.Callback {
  public static final FrameTimeTracker sharedInstance = new FrameTimeTracker();

  private static final int WORK_POST_CHOREOGRAPHER = 0;
  private static final int WORK_ADD_CALLBACK = 1;
  private static final int WORK_REMOVE_CALLBACK = 2;
  private static final long CALLBACK_DELAY_MILLIS = 500;

  public final HandlerThread handlerThread;
  public final Handler handler;
  public Choreographer choreographer;
  /**
   * Touched only in handleMessage on the handler thread, so it needs no synchronization.
   */
  public int callbackCount;
  /**
   * Volatile because it is written on the handler thread and may be read from other threads; 0
   * means no callbacks are active.
   */
  public volatile long lastFrameTimeNanos;

  public FrameTimeTracker() {
    handlerThread = new HandlerThread("ChoreographerOwner:Handler");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper(), this);
    handler.sendEmptyMessage(WORK_POST_CHOREOGRAPHER);
  }

  @Override
  public final void doFrame(long nanos) {
    lastFrameTimeNanos = nanos;
    choreographer.postFrameCallbackDelayed(this, CALLBACK_DELAY_MILLIS);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    switch (msg.what) {
      case WORK_POST_CHOREOGRAPHER:
        choreographer = Choreographer.getInstance();
        break;
      case WORK_ADD_CALLBACK:
        callbackCount++;
        if (callbackCount == 1) {
          choreographer.postFrameCallback(this);
        }
        break;
      case WORK_REMOVE_CALLBACK:
        callbackCount--;
        if (callbackCount == 0) {
          choreographer.removeFrameCallback(this);
          lastFrameTimeNanos = 0;
        }
        break;
      default:
        return false;
    }
    return true;
  }

}
