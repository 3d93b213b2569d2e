/*
 * Stand-in for Excel reached through JACOB (see Dispatch): the COM thread whose objects are released.
 */
package com.jacob.com;

public class ComThread {
	/**
	 * Only prints; real JACOB releases the thread's COM objects.
	 */
	public static void Release() {
		System.out.println("ComThread.Release()");
	}
}
