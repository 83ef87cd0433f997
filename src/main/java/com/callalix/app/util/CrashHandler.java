/*
 * Prints an uncaught throwable's stack trace, then forwards it to the default handler captured at
 * construction.
 */
package com.callalix.app.util;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 异常处理器 ,当程序发生Uncaught异常的时候,打印异常信息后交给系统默认的处理器.
 */
public final class CrashHandler implements UncaughtExceptionHandler {

	private UncaughtExceptionHandler	defaultHandler;

	/**
	 * Construct this before installing it as the default handler, or it would capture and call
	 * itself.
	 */
	public CrashHandler() {
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// 交给系统默认的异常处理器来处理
		defaultHandler.uncaughtException(thread, ex);
	}
}
