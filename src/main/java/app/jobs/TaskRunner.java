/*
 * TaskRunner pairs an int kind with a target object and, as a Runnable, dispatches on that kind in
 * run(). Each branch casts target to the type its kind expects and does one job: refresh-frame
 * completion, auto-scroll frames, a scheduler loop, back-press and fragment handling, process
 * lifecycle events, small view updates, QR decoding of a photo, or starting a download. The
 * download path in processRequest moves a request from status 10 to 11 under its lock and adds the
 * item to the shared TaskRegistry list. It then asks the download service to start, and reports
 * cancellation or failure back through that list. decodeText turns Base64 message data into
 * display text, and for kind 16 equals also matches the target itself.
 */
package app.jobs;

import viewsupport.ViewPoster;

import core.TaskList;
import core.TaskScheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.AppConfig;
import app.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import app.task.DeferredTask;
import app.task.ResultCallback;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import client.core.browser.camera.activity.CameraActivity;

import app.update.AppUtils;

import decode.BitmapLuminanceSource;

import download.ConnectionHandler;
import download.DownloadItem;
import download.DownloadService;
import download.DownloadTask;
import app.task2.DownloadWorker;
import download.Downloads;
import download.ServiceProxy;
import download.TaskRegistry;

import drawable.StateDrawable;

import com.google.zxing.common.HybridBinarizer;

import messages.Snapshot;

import network.ConnectionSpec;

import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import scroll.AutoScroller;
import scroll.ScrollAnimator;
import scroll.ScrollUtils;

import app.ui.ActionClickListener3;
import app.ui.DownloadStartListener;
import app.ui.WebRefreshHandler;

import util.PathUtils;

import widgets.OverflowPresenter;
import widgets.PopupListView;

import app.widget.RefreshFrame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * The pairing of kind and target is not checked when a runner is built, so a target of the wrong
 * type for its kind only fails with a ClassCastException once run() reaches the cast.
 */
public final class TaskRunner
  implements Runnable
{
  public static String checkpoint()
  {
    return "es25dn0hu5yvuy";
  }
  
	/**
	 * Picks the branch in run(): values 0 through 16 have their own cases, and every other value
	 * falls to the default branch, which treats target as a ConnectionSpec.
	 */
	public final int kind;
	/**
	 * Holds the object the chosen branch works on; it is fixed at construction and never replaced.
	 */
	public final Object target;

  public static void logTrace(String dataBase, String key) {}
  
	public TaskRunner(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
    checkpoint();
	}

	/**
	 * Always builds a kind 17 runner, which run() handles in its default branch; the int argument
	 * is not stored.
	 */
	public TaskRunner(ConnectionSpec spec, int unused)
	{
		this.kind = 17;
		this.target = spec;
    checkpoint();
	}

	/**
	 * Runs the kind 16 download start for the DownloadTask in target; a request whose status is
	 * not 10 is only warned about with its id and status, and nothing else changes.
	 */
	private final void processRequest()
  {
    DownloadTask request = (DownloadTask) target;
    // Status is read here without the lock and read again under request.lock below, because
    // another thread can change it in between.
    if (request.status != 10)
    {
      checkpoint();
      logTrace("x5zDucSTx5rHlsSTeDVySGxNU0ZZY1dyeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJRzV2ZENCemRHRnlkQ3dnWW1WallYVnpaU0IwYUdVZ2IyWWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZrWWNXcnhJUHVuNGpEdk1TRseax5bEk8ecZMSV",
              "x5zDucSTx5rHlsSTeDVySGxNU0ZZY1dyeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJRzV2ZENCemRHRnlkQ3dnWW1WallYVnpaU0IwYUdVZ2IyWWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZrWWNXcnhJUHVuNGpEdk1TRseax5bEk8ecZMSV");
      AppConfig.warn(request, 
              TextDecoder.decodeSegmentAlt(decodeText("x5zDucSTx5rHlsSTeDVySGxNU0ZZY1dyeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJRzV2ZENCemRHRnlkQ3dnWW1WallYVnpaU0IwYUdVZ2IyWWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZrWWNXcnhJUHVuNGpEdk1TRseax5bEk8ecZMSV")), request.getId(), request.status);
    }
    else
    {
      DownloadItem exec = request.item;
      ConnectionHandler handler = Downloads.instance.getConnectionHandler();
      try
      {
        // When handleStart returns true, the whole start path is skipped and the method ends
        // without touching status or the task list.
        if (!handler.handleStart(exec))
        {
          synchronized (request.lock)
          {
            if (request.status != 10)
            {
              checkpoint();
              AppConfig.warn(request,
                      TextDecoder.decodeSegmentAlt(decodeText("ZWPEgceax5bEkzdwK0laY1NIWWNXcnhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z2RHaGxJSE4wWVhSMWN5QmpZVzVjSjNRZ1lYTnphV2R1SUhSdklIUnZSbWxzWlVSdmQyNXNiMkZrVTJWeWRtbGpaU3dnWW1WallYVnpaU0IwYUdVZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmtZY1dyeElQSG5HUEVodz09x5rHlsSTZWbEgw==")),
                      request.getId(), request.status);
              checkpoint();
              return;
            }
            // Moving to 11 inside the lock means a later caller that checks under the same lock
            // sees 11 and stops at the warning instead of starting the item a second time.
            request.status = 11;
          }
          // The item joins the shared list before any connection attempt, so every later failure
          // can be reported by removing it from the list with an error snapshot.
          TaskList client = TaskRegistry.tasks;
          client.add(exec);
          int id = exec.getId();
          String targetPath = exec.path;
          boolean isDirectory = exec.pathAsDirectory;
          String fileName = exec.fileName;
          int minStep = PathUtils.mode;
          // a directory needs a file name to form the target path
          if (targetPath != null && isDirectory)
          {
            // For a directory target, the file name is joined to the directory to give the file
            // path; without a file name, the path becomes null and is passed to isDownloaded as
            // null.
            targetPath = fileName != null ? PathUtils.resolvePath(targetPath, fileName) : null;
          }
		      /*
		       * решаем нужно ли прекратить обработку запроса
		       */
          if (!AppConfig.isDownloaded(id, targetPath, false, true))
          {
            // Reached only when isDownloaded returns false; if it returns true, no start is tried
            // and the item stays in the list. The proxy's delegate is cast to DownloadService, and
            // the boolean from start tells whether the connection came up.
            ResultCallback proxy = ServiceProxy.instance;
            boolean isConnectionOk = ((DownloadService) proxy.delegate).start(exec.url, exec.path, exec.pathAsDirectory, exec.count);
            /*
             * проверяем не был ли запрос отменен во время установки соединения
             */
            boolean isReadyToReceive = (request.status != -2);
            // A status of -2 marks a request cancelled while start was running. It is logged and
            // warned, and the service is paused for this id only if the connection had been made.
            if (!isReadyToReceive)
            {
              checkpoint();
              logTrace("x5THnMSDx5rHlsSTeDVydW40akVpV0hGcThTRFNHbG5hQ0JqYjI1amRYSnlaVzUwSUdOaGRYTmxMQ0IwYUdseklIUmhjMnNnSldRZ2QybHNiQ0JpWlNCd1lYVnpaV1FzWW1WallYVnpaU0J2WmlCMGFHVWdjM1JoZEhWeklHbHpJSEJoZFhObFpDd2djMjhnZEdobElIQmhkWE5sSUdGamRHbHZiaUJ0ZFhOMElHSmxJR0Z3Y0d4cFpXUmh4YXZFZzJQSG5NU0rHmseWxJNkxavEhQ==",
                      "x5THnMSDx5rHlsSTeDVydW40akVpV0hGcThTRFNHbG5hQ0JqYjI1amRYSnlaVzUwSUdOaGRYTmxMQ0IwYUdseklIUmhjMnNnSldRZ2QybHNiQ0JpWlNCd1lYVnpaV1FzWW1WallYVnpaU0J2WmlCMGFHVWdjM1JoZEhWeklHbHpJSEJoZFhObFpDd2djMjhnZEdobElIQmhkWE5sSUdGamRHbHZiaUJ0ZFhOMElHSmxJR0Z3Y0d4cFpXUmh4YXZFZzJQSG5NU0rHmseWxJNkxavEhQ==");
              AppConfig.warn(request, TextDecoder.decodeSegmentAlt(decodeText("x5THnMSDx5rHlsSTeDVydW40akVpV0hGcThTRFNHbG5hQ0JqYjI1amRYSnlaVzUwSUdOaGRYTmxMQ0IwYUdseklIUmhjMnNnSldRZ2QybHNiQ0JpWlNCd1lYVnpaV1FzWW1WallYVnpaU0J2WmlCMGFHVWdjM1JoZEhWeklHbHpJSEJoZFhObFpDd2djMjhnZEdobElIQmhkWE5sSUdGamRHbHZiaUJ0ZFhOMElHSmxJR0Z3Y0d4cFpXUmh4YXZFZzJQSG5NU0rHmseWxJNkxavEhQ==")),
                  request.getId());
              if (isConnectionOk)
              {
                proxy.pause(request.getId());
              }
            }
            else if (!isConnectionOk)
            {
              // After a failed start the handler is asked again. An error snapshot is built only
              // if the handler still declines, and if it accepts, nothing more happens here.
              if (!handler.handleStart(exec))
              {
                checkpoint();
                logTrace("YseWxIXHmseWxJN3N3pEdXNTTFljV3J4SU5QWTJOMWNpQlZibXR1YjNkdUlFVnljbTl5TENCM2FHVnVJSEpsY1hWbGMzUWdkRzhnYzNSaGNuUWdiV0Y1WW1VZ2MyOXRaU0J3Y205aWJHVnRJR2x1SUdKcGJtUmxjaXdnYldGNVltVWdkR2hsSUhCeWIyTmxjM01nZDJGeklHdHBiR3hsWkNCcGJpQjFibVY0Y0dWamRHVmtMbUhGcThTRHhhdkR2TVNMx5rHlsSTxavHnMSH",
                        "YseWxIXHmseWxJN3N3pEdXNTTFljV3J4SU5QWTJOMWNpQlZibXR1YjNkdUlFVnljbTl5TENCM2FHVnVJSEpsY1hWbGMzUWdkRzhnYzNSaGNuUWdiV0Y1WW1VZ2MyOXRaU0J3Y205aWJHVnRJR2x1SUdKcGJtUmxjaXdnYldGNVltVWdkR2hsSUhCeWIyTmxjM01nZDJGeklHdHBiR3hsWkNCcGJpQjFibVY0Y0dWamRHVmtMbUhGcThTRHhhdkR2TVNMx5rHlsSTxavHnMSH");
                String msg = TextDecoder.decodeSegmentAlt(decodeText("YseWxIXHmseWxJN3N3pEdXNTTFljV3J4SU5QWTJOMWNpQlZibXR1YjNkdUlFVnljbTl5TENCM2FHVnVJSEpsY1hWbGMzUWdkRzhnYzNSaGNuUWdiV0Y1WW1VZ2MyOXRaU0J3Y205aWJHVnRJR2x1SUdKcGJtUmxjaXdnYldGNVltVWdkR2hsSUhCeWIyTmxjM01nZDJGeklHdHBiR3hsWkNCcGJpQjFibVY0Y0dWamRHVmtMbUhGcThTRHhhdkR2TVNMx5rHlsSTxavHnMSH"));
                Snapshot error = request.snapshotError(new RuntimeException(msg));
                ArrayList items = client.items;
                // The item is marked started and added back when the list no longer holds it, so
                // the remove below always finds an entry to take out and report with the error.
                if (items.isEmpty() || !items.contains(exec)) 
                {
                  handler.markStarted(exec);
                  client.add(exec);
                }
                /*
					       * сообщаем результат запроса
					       */
                client.remove(exec, error);
              }
            }
            else
            {
              // A successful connection only marks the item started, and the item stays in the
              // list.
              handler.markStarted(exec);
            }
          }
        }
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        // Any Throwable from the start path, including a bad cast of the proxy delegate, is
        // printed and reported by removing the item with a snapshot of that error.
        TaskRegistry.tasks.remove(exec, request.snapshotError(e));
      }
    }
    checkpoint();
  }
	
  /**
   * Base64-decodes data, keeps the text between the first and second separator, then unescapes it.
   * Any exception, such as invalid Base64 or decoded text with no second part (parts[1] out of
   * bounds), returns the input unchanged.
   */
  public static String decodeText(String data)
  {
    String segment;
    try
    {
      byte[] bytes = Base64.decode(data, Base64.DEFAULT);
      Locale.getDefault();
      // The bytes are turned into a String with the platform default charset.
      String decoded = new String(bytes);
      checkpoint();
      logTrace("\u01da\u01d6\u0113", "\u01da\u01d6\u0113");
      // split drops trailing empty strings, so decoded text that ends right after the first
      // separator also has no parts[1] and ends in the catch.
      String[] parts = decoded.split("\u01da\u01d6\u0113");
      Looper.getMainLooper();
      segment = parts[1];
		}
    catch (Exception exception)
    {
      checkpoint();
      return data;
    }
    Executors.defaultThreadFactory();
    checkpoint();
    logTrace("\\'", "\\'");
    checkpoint();
    Thread.currentThread();
    // Replacements run in order: escaped quote, then escaped newline to a real newline, then
    // escaped carriage return removed. A segment of a\nb\r becomes a, a newline and b.
    String unquoted = segment.replace("\\'", "'");
    Thread.currentThread();
    checkpoint();
    logTrace("\\n", "\\n");
    checkpoint();
    logTrace("\n", "\n");
    String withNewlines = unquoted.replace("\\n", "\n");
    checkpoint();
    logTrace("\\r", "\\r");
    checkpoint();
    logTrace("", "");
    String result = withNewlines.replace("\\r", "");
    checkpoint();
    return result;
  }
    
	/**
	 * For kind 16 a runner is also equal to the exact object in target, compared by reference.
	 * Every other kind uses Object identity only.
	 */
	@Override
	public boolean equals(Object obj)
	{
		switch(this.kind)
		{
		case 16:
			return super.equals(obj) || obj == this.target;
		default:
			return super.equals(obj);
		}
	}
	
	@Override public final void run()
  {
    switch (this.kind)
    {
    case 0:
    {
      // Kind 0 marks the frame finished with status 4 and calls notifyComplete unless the scroller
      // is running and auto-refresh is on together.
      RefreshFrame refreshFrame = (RefreshFrame)target;
      refreshFrame.status = 4;
      if (!refreshFrame.scroller.running || !refreshFrame.isAutoRefresh())
        refreshFrame.notifyComplete();
      checkpoint();
      return;
    }

    case 1:
    {
      // Kind 1 does one auto-scroll frame and reposts itself with postOnAnimation, so it repeats
      // each frame until animating turns false.
      AutoScroller autoScroller = (AutoScroller)target;
      if (autoScroller.animating)
      {
        ScrollAnimator scroller = autoScroller.animator;
        // A reset restarts the ramp from now; stopTime -1 means no stop has been requested, and
        // the stop value goes back to 0.5.
        if (autoScroller.needsReset) {
          autoScroller.needsReset = false;
          scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
          scroller.stopTime = -1L;
          scroller.lastTime = scroller.startTime;
          scroller.stopValue = 0.5F;
        }
        // Precedence groups this as (stop requested and ramp-down finished) or shouldAnimate
        // false. Either ends the loop without posting again.
        if ((scroller.stopTime > 0L) && ((AnimationUtils.currentAnimationTimeMillis()) > scroller.rampDownDuration + scroller.stopTime) || !autoScroller.shouldAnimate()) {
          autoScroller.animating = false;
          checkpoint();
          return;
        }
        View view = autoScroller.target;
        if (autoScroller.needsCancel) {
          autoScroller.needsCancel = false;
          long now = SystemClock.uptimeMillis();
          // ACTION_CANCEL makes the view drop any touch gesture in progress before scrolling
          // starts.
          MotionEvent motionEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
          view.onTouchEvent(motionEvent);
          motionEvent.recycle();
        }
        // A lastTime of 0 means the ramp was never started, so there is no start time to measure
        // elapsed time from and the frame throws.
        if (scroller.lastTime == 0L)
        {
          checkpoint();
          logTrace("7p+Ix5jEi8eax5bEk3g1anVuNGpFa1dIRnE4U0RRMkZ1Ym05MElHTnZiWEIxZEdVZ2MyTnliMnhzSUdSbGJIUmhJR0psWm05eVpTQmpZV3hzYVc1bklITjBZWEowS0NsaHhhdkVnMk5teEpFPceax5bEk2PHmMSN",
                  "7p+Ix5jEi8eax5bEk3g1anVuNGpFa1dIRnE4U0RRMkZ1Ym05MElHTnZiWEIxZEdVZ2MyTnliMnhzSUdSbGJIUmhJR0psWm05eVpTQmpZV3hzYVc1bklITjBZWEowS0NsaHhhdkVnMk5teEpFPceax5bEk2PHmMSN");
          throw new RuntimeException(TextDecoder.decodeSegmentAlt(decodeText("7p+Ix5jEi8eax5bEk3g1anVuNGpFa1dIRnE4U0RRMkZ1Ym05MElHTnZiWEIxZEdVZ2MyTnliMnhzSUdSbGJIUmhJR0psWm05eVpTQmpZV3hzYVc1bklITjBZWEowS0NsaHhhdkVnMk5teEpFPceax5bEk2PHmMSN")));
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The ramp value is read before lastTime moves, and elapsed is the time since the previous
        // frame. That elapsed time scales the pixel step below.
        float value = scroller.getValueAt(now);
        long elapsed = now - scroller.lastTime;
        scroller.lastTime = now;
        // The factor 4v(1 - v) is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5, so the step
        // rises and falls with the ramp value; 16 ms elapsed, v = 0.5 and speed 2 give a step of
        // 32.
        int step = (int)(elapsed * (value * 4.0F + -4.0F * value * value) * scroller.speed);
        ScrollUtils.scrollBy(autoScroller.list, step);
        ViewPoster.postOnAnimation(view, this);
      }
      checkpoint();
      return;
    }

    case 2:
    {
      while (true) {
        // Kind 2 loops on runDue. A return of -1 ends the runner, a positive value is a wait in
        // nanoseconds, and 0 loops again at once.
        long waitNanos = ((TaskScheduler)target).runDue(System.nanoTime());
        if (waitNanos == -1L) {
          checkpoint();
          return;
        } 
        if (waitNanos > 0L) {
          // Splits the wait for Object.wait: 2,500,000 ns gives 2 ms plus 500,000 ns. A notify on
          // the scheduler or an interrupt ends the wait early, and the loop asks runDue again.
          long waitMillis = waitNanos / 1000000L;
          int extraNanos = (int)(waitNanos - 1000000L * waitMillis);
          TaskScheduler scheduler = (TaskScheduler)target;
          synchronized (scheduler) {
            try {
              scheduler.wait(waitMillis, extraNanos);
            } catch (InterruptedException e) {}
          }
        } 
      } 
    }
    case 3:
    {
      try {
        // Kind 3 runs the activity's base back-press handling. An IllegalStateException whose
        // message matches the decoded text is swallowed, and any other is rethrown.
        androidx.activity.ComponentActivityAccess.superOnBackPressed((BaseActivity)target);
      } catch (IllegalStateException e) {
        String msg = e.getMessage();
        checkpoint();
        VelocityTracker.obtain();
        if (!(TextUtils.equals(msg, TextDecoder.decodeSegmentAlt(decodeText("x5zHmsSJx5rHlsSTeGF2dW40akVqMkhGcThTRFEyRnVJRzV2ZENCd1pYSm1iM0p0SUhSb2FYTWdZV04wYVc5dUlHRm1kR1Z5SUc5dVUyRjJaVWx1YzNSaGJtTmxVM1JoZEdWaHhhdkVnOFdyWnNTUMeax5bEk8eWx5bEiw==")))))
          throw e; 
      } 
      checkpoint();
      return;
    }
    // Kind 4 has the FragmentManager run its pending actions at once.
    case 4:
    {
      ((androidx.fragment.app.FragmentManager)target).execPendingActions(true);
      checkpoint();
      return;
    }
    case 5:
    {
      ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner)target;
      // Kind 5 is the delayed pause/stop check for the whole process; it sends events only for
      // counters that are still zero when it runs.
      LifecycleRegistry registry = processLifecycleOwner.registry;
      
      // ON_PAUSE is sent when nothing is resumed and sets pauseSent. ON_STOP follows only when
      // nothing is started and pauseSent is set, so within one run pause always comes before stop.
      if (processLifecycleOwner.resumedCounter == 0) {
        processLifecycleOwner.pauseSent = true;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
      } 
      if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        processLifecycleOwner.stopSent = true;
      } 
      checkpoint();
      return;
    }
    case 6:
    {
      // Kind 6 turns the drawable active and invalidates it so it redraws in the new state.
      StateDrawable state = (StateDrawable)target;
      state.setActive(true);
      state.invalidateSelf();
      checkpoint();
      return;
    }
    case 7:
    {
      // Kind 7 reaches the screen's loading view through two delegate casts and removes it from
      // layout with GONE.
      View loadingView = ((ActionClickListener3)((ResultCallback)target).delegate).screen.loadingView;
      loadingView.setVisibility(View.GONE);
      checkpoint();
      return;
    }
    case 8:
    {
      RefreshFrame frame = ((WebRefreshHandler)target).refreshLayout;
      // The delay is loadingMinTime minus the time since loadingStartTime; for 1000 and a start
      // 300 ms ago, completeTask is posted after 700 ms.
      int delay = (int)(frame.loadingMinTime - (System.currentTimeMillis() - frame.loadingStartTime));
      // Once the time is used up, status is set to 4, and notifyComplete runs unless both
      // scroller.running and isAutoRefresh() are true.
      if (delay <= 0) {
        frame.status = 4;
        if (!frame.scroller.running || !frame.isAutoRefresh())
          frame.notifyComplete();
      } else {
        frame.postDelayed(frame.completeTask, delay);
      }
      checkpoint();
      return;
    }
    case 9:
    {
      // Kind 9 repeats kind 8 exactly: completion waits until loadingMinTime has passed since
      // loadingStartTime, posting completeTask for the rest.
      RefreshFrame frame = ((WebRefreshHandler)target).refreshLayout;
      int remaining = (int)(frame.loadingMinTime - (System.currentTimeMillis() - frame.loadingStartTime));
      if (remaining <= 0) {
        frame.status = 4;
        if (!frame.scroller.running || !frame.isAutoRefresh())
          frame.notifyComplete();
      } else {
        frame.postDelayed(frame.completeTask, remaining);
      }
      checkpoint();
      return;
    }
    case 10:
    {
      Context allowPermissionContext =
          ((WebBrowserActivity)((ResultCallback)((DeferredTask)target).target).delegate).activity;
      // Kind 10 shows a toast with a string resource on the browser activity reached through the
      // deferred task's target.
      AppUtils.showToast(allowPermissionContext, allowPermissionContext.getString(2131492940));
      checkpoint();
      return;
    }
    case 11:
    {
      Context storePermissionContext =
          ((DownloadStartListener)((DeferredTask)target).target).holder.activity;
      // Kind 11 shows the same resource string as a toast on the activity of the download start
      // listener's holder.
      AppUtils.showToast(storePermissionContext, storePermissionContext.getString(2131492940));
      checkpoint();
      return;
    }
    case 12:
    {
      PopupListView listView = (PopupListView)target;
      // Kind 12 clears hoverResolver and recomputes the drawable state, so any state it set is
      // dropped.
      listView.hoverResolver = null;
      listView.drawableStateChanged();
      checkpoint();
      return;
    }
    case 13:
    {
      // Kind 13 opens the toolbar's overflow menu only when both the menu view and its presenter
      // exist, and otherwise does nothing.
      ActionMenuView actionMenu = ((Toolbar)target).menuView;
      if (actionMenu != null) {
        OverflowPresenter presenter = actionMenu.presenter;
        if (presenter != null)
          presenter.showOverflowMenu();
      } 
      checkpoint();
      return;
    }
    case 14:
    {
      // Kind 14 decodes the photo at imagePath as a QR code on this thread and reports to the
      // activity's handler with a Message.
      CameraActivity cameraActivity = (CameraActivity)target;
      String photoPath = cameraActivity.imagePath;
      Result result = null;
      if (!TextUtils.isEmpty(photoPath)) {
        Hashtable hints = new Hashtable<>();
        DecodeHintType hintType = DecodeHintType.CHARACTER_SET;
        checkpoint();
        logTrace("x5bDusSHx5rHlsSTeDV4bXhJMWh4YXZFZzFWVVJqaGh4YXZFZzJYdW40akVqUT09x5rHlsSTw7rFq8SJ",
                "x5bDusSHx5rHlsSTeDV4bXhJMWh4YXZFZzFWVVJqaGh4YXZFZzJYdW40akVqUT09x5rHlsSTw7rFq8SJ");
        hints.put(hintType, TextDecoder.decodeSegmentAlt(decodeText("x5bDusSHx5rHlsSTeDV4bXhJMWh4YXZFZzFWVVJqaGh4YXZFZzJYdW40akVqUT09x5rHlsSTw7rFq8SJ")));
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Get the size of the image
        bitmapOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outHeight and outWidth and returns no
        // pixels.
        BitmapFactory.decodeFile(photoPath, bitmapOptions);
        // Decode the bitmap with inSampleSize set
        bitmapOptions.inJustDecodeBounds = false;
        // The sample size is the height over 200, truncated. A 1000 px high image gives 5, and
        // anything under 200 px gives 0, which becomes 1.
        float heightRatio = bitmapOptions.outHeight / 200f;
        int inSampleSize = (int) heightRatio;
        if (inSampleSize <= 0)
          inSampleSize = 1;
        bitmapOptions.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bitmapOptions);
        // A missing or unreadable image decodes to null and counts as no QR code.
        if (bitmap != null) {
          BitmapLuminanceSource luminanceSource = new BitmapLuminanceSource(bitmap);
          HybridBinarizer binarizer = new HybridBinarizer(luminanceSource);
          BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
          QRCodeMultiReader reader = new QRCodeMultiReader();
          try {
            result = reader.decode(binaryBitmap, hints);
          } catch (NotFoundException e) {
            // cannot decode as QR code.
            e.printStackTrace();
          } catch (ChecksumException e) {
            e.printStackTrace();
          } catch (FormatException e) {
            e.printStackTrace();
          }
        }
      }
      if (result == null)
      {
        // What 102 means no result: an empty path, an image that failed to decode, or a decode
        // exception. What 101 carries the decoded text in obj.
        Message message = new Message();
        message.what = 102;
        cameraActivity.handler.sendMessage(message);
      }
      else
      {
        Message message = new Message();
        message.what = 101;
        message.obj = result.getText();
        cameraActivity.handler.sendMessage(message);
      }
      checkpoint();
      return;
    }
    // Kind 15 hands control to the worker's processNext.
    case 15:
    {
      ((DownloadWorker)target).processNext();
      checkpoint();
      return;
    }

    case 16:
    {
      // Kind 16 runs the download start in processRequest.
      processRequest();
      checkpoint();
      return;
    }
    default:
    {
      // Kind 17 and every kind without its own case cast target to ConnectionSpec and read
      // payload. Any other target type throws a ClassCastException here.
      Object payload = ((ConnectionSpec)target).payload;
      checkpoint();
      return;
    }
    }
  }
}
