/*
 * Calls a static method through the inherited reflectedMethod, passing four values taken from a
 * TaskInput. It then stores the first two entries of the returned long array in the shared result
 * builder, so that array must hold at least two values.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveProgressTask extends ReflectiveTask {

	public final TaskInput source;

	public ReflectiveProgressTask(TaskHost taskHost, String activity_key, String page, TaskCallback2 taskCallback, int requestId, int taskType, TaskInput source) {
		super(taskHost,
			"8UC+BMIoCN+KAKrN9TZmuJsGMmo3RUHS+FjVMSp9QfgjxjGZ10kqO/oSdOn5Rw29", "L3kn/AgbpZo67rOPPyFD0YaeqBdfOWuRWDM5lgBYp0M=", taskCallback, requestId, 85);
		this.source = source;
	}

	@Override
	public final void execute() throws IllegalAccessException, InvocationTargetException {
		var result = (long[]) reflectedMethod.invoke(null, source.firstArgument(), source.secondArgument(), source.thirdArgument(), source.fourthArgument());

		// Locking resultBuilder writes both values together, so a reader that also locks it sees
		// both new values or neither.
		synchronized (resultBuilder) {
			resultBuilder.setFirstValue(result[0]);
			resultBuilder.setSecondValue(result[1]);
		}
	}

}
