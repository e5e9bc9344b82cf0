/*
 * Logs msg at debug level while DEBUG is true. The tag is the caller's simple class name, method
 * and line, read from stack frame 3; calling log through a wrapper would tag the wrapper instead.
 */
package com.dalnetix.assistance.core.utils;

import android.util.Log;

/**
 * To log with debugging mode with more information than classic Log
 *
 */
public class DebugLog {
	public static boolean DEBUG = true;

	public static void log(String msg) {
		if (DEBUG) {
			StackTraceElement[] trace = Thread.currentThread()
					.getStackTrace();
			StackTraceElement caller = trace[3];

			String fullClassName = caller.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			String methodName = caller.getMethodName();
			int lineNumber = caller.getLineNumber();

			Log.d(className + "." + methodName + "():" + lineNumber, msg);
		}
	}
}
