/*
 * Stand-in for Excel reached through JACOB (see com.jacob.com.Dispatch): the application object,
 * named by its program id, e.g. "Excel.Application".
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	/**
	 * Starts no program, unlike real JACOB.
	 */
	public ActiveXComponent(String programId) {
		super(programId);
	}

	public Variant getProperty(String propertyName) {
		return Dispatch.get(this, propertyName);
	}

	public void setProperty(String propertyName, Variant arg) {
		Dispatch.put(this, propertyName, arg);
	}
}
