/*
 * Keeps one lazily created Android Handler that every caller shares; it binds to the looper of
 * whichever thread first calls init or get.
 */
package com.welrotec.mdtlib.concurrency;

import android.os.Handler;

public class CTHandler
{
	private static Handler _handler;
	
	public static void init()
	{
		get();
	}

	public static Handler get()
	{
		if (_handler == null)
		{
			_handler = new Handler();
		}
		
		return _handler;
	}

	public static void post(Runnable task)
	{
		get().post(task);
	}
	
	public static void putHandlerUseThisMethodForTestingOnly(final Handler handler)
	{
		_handler = handler;
	}
	
}
