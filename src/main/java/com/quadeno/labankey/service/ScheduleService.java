/*
 * Abstract IntentService base whose only constructor passes the worker thread name to
 * IntentService.
 */
package com.quadeno.labankey.service;

import android.app.IntentService;

public abstract class ScheduleService extends IntentService {
	public ScheduleService(String name) {
		super(name);
	}
}
