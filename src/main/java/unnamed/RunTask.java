/*
 * Runnable that hands the captured owner to TaskHost.handleRun each time it runs.
 */
package unnamed;

public final class RunTask implements Runnable {

   public final TaskHost owner;

   public RunTask(TaskHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      TaskHost.handleRun(this.owner);
   }
}
