/*
 * Stand-in for Excel reached through JACOB: compiled in place of the real JACOB where there is no
 * Windows COM (see README). Each call prints one line naming the object path and its arguments and
 * returns a new Dispatch for that path; nothing else of Excel is rebuilt.
 */
package com.jacob.com;

import java.io.File;
import java.util.Arrays;

public class Dispatch {
	private final String path;

	public Dispatch(String path) {
		this.path = path;
	}

	public static Variant get(Dispatch dispatchTarget, String name) {
		return dispatchTarget.follow(name);
	}

	public static Variant call(Dispatch dispatchTarget, String name, Object... attributes) {
		// Excel cannot open a workbook that is not there
		if (name.equals("Open") && !new File(String.valueOf(attributes[0])).isFile())
			throw new IllegalStateException(dispatchTarget.path + ".Open: file not found: " + attributes[0]);
		String argumente = Arrays.toString(attributes);
		return dispatchTarget.follow(name + "(" + argumente.substring(1, argumente.length() - 1) + ")");
	}

	/**
	 * Only prints; real JACOB sets the property on the COM object.
	 */
	public static void put(Dispatch dispatchTarget, String name, Object val) {
		System.out.println(dispatchTarget.path + "." + name + " = " + val);
	}

	private Variant follow(String member) {
		Dispatch result = new Dispatch(this.path + "." + member);
		System.out.println(result.path);
		return new Variant(result);
	}
}
