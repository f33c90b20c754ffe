/*
 * Calls a static method through reflection with b.b() as its argument, and publishes progress on
 * the shared object e: 3 before the call, then 2 or 1 depending on the returned boolean.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveStateTask extends mv3 {

  public ReflectiveStateTask(mu3 taskHost, String className, String methodName, tr3 callback, int timeoutMs, int priority) {
    super(taskHost, "1OxyLDHu2cwu0U7XKtDO3q+DghLeQ8xcTgpGCDWDuEeCcfs+HPxSt8kldIfiq1K0", "Ee4p/yPQz67p3LoSNbpt1G8K9rDuoWxBYT8E4CbWyr8=", callback, timeoutMs, 48);
  }

  @Override
  public final void a() throws IllegalAccessException, InvocationTargetException {
    // If invoke throws, or returns null so the unboxing fails, the exception leaves state 3 in
    // place.
    e.V(3);
    // Invokes the reflected method and records its boolean result as state 2 or 1.
    boolean status = (boolean) f.invoke(null, b.b());
    synchronized (e)
    {
      if (status) {
        e.V(2);
      } else {
        e.V(1);
      }
    }
  }

}
