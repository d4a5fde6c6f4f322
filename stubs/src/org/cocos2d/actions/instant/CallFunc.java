/* Stand-in for the cocos2d-android engine: calls a public no-argument method by its name. */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.interval.IntervalAction;

/**
 * An action of no duration, so that it can take its place in a Sequence.
 */
public class CallFunc extends IntervalAction {
	private final Object receiver;
	private final Method method;

	protected CallFunc(Object receiver, String methodName) {
		super(0);
		this.receiver = receiver;
		try {
			method = receiver.getClass().getMethod(methodName);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no public method " + methodName + "() in "
					+ receiver.getClass().getName(), e);
		}
	}

	public static CallFunc action(Object target, String methodName) {
		return new CallFunc(target, methodName);
	}

	@Override
	public float step(float dt) {
		done = true;
		try {
			method.invoke(receiver);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return dt;
	}
}
