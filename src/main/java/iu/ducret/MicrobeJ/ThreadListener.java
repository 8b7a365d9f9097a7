/*
 * Callbacks for the start, end and interruption of a thread.
 */
package iu.ducret.MicrobeJ;

public interface ThreadListener {

   void threadStarted(Thread thread);

   void threadCompleted(Thread thread);

   void threadInterrupted(Thread thread);
}
