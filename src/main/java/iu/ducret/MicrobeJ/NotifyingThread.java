package iu.ducret.MicrobeJ;

import java.util.ArrayList;

/**
 * Runs a task and tells its listeners when it starts and when it ends, interrupted or not.
 */
public class NotifyingThread extends Thread {

   private final ArrayList<ThreadListener> listeners = new ArrayList<ThreadListener>();

   public NotifyingThread(Runnable task) {
      super(task);
   }

   public void addListener(ThreadListener listener) {
      listeners.add(listener);
   }

   @Override
   public void run() {
      for (ThreadListener listener : listeners) {
         listener.threadStarted(this);
      }
      try {
         super.run();
      } finally {
         for (ThreadListener listener : listeners) {
            listener.threadCompleted(this);
         }
      }
   }
}
