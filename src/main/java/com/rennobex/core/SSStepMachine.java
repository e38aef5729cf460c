/*
 * Keeps a current step and lets registered callbacks move it on. startRule sets the step, next()
 * advances it by one, and run() hands the step to each callback in registration order, each one
 * starting from the step left by the previous callback.
 */
package com.rennobex.core;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * The state machine is composed of 8 states + start.
 * Each registered Callback.checkStep returns the step to move to.
 */
public class SSStepMachine {
	/**
	 * While the step is NO_RULE, both run() and next() do nothing.
	 */
	public final static int NO_RULE = -100;
	public final static int START = 0;
	public final static int DRIVE = START + 1;
	public final static int BREAK = DRIVE + 1;
	public final static int PARK = BREAK + 1;
	public final static int FORCE_PARK = PARK + 1;
	public final static int TAKE_DISTANCE = FORCE_PARK + 1;
	public final static int RETURN = TAKE_DISTANCE + 1;
	public final static int LEAVING = RETURN + 1;
	public final static int END = LEAVING + 1;
	
	/**
	 * Any negative result except NO_RULE leaves the step unchanged.
	 */
	public final static int CONTINUE = -1;
	
	public interface Callback {
		int checkStep(SSStepMachine ssp, int step);
	};
	
	public int step = NO_RULE;
	
	protected ArrayList<Callback> callbacks = new ArrayList<Callback>();

	public void registerCallback(Callback obj)
	{
		callbacks.add(obj);
	}
	
	public String getRuleString(int select)
	{
		// Any value with no case, such as END + 1 reached through next(), gives this text.
		String ret = "Rule error";
		
		switch (select)
		{
			case DRIVE: ret = "[Step 1] Waiting for: higher speed..."; break;
			case BREAK: ret = "[Step 2] Waiting for: null speed..."; break;
			case PARK: ret = "[Step 3] Searching for: more accurate positioning..."; break;
			case FORCE_PARK: ret = "[Mark] Searching for: more accurate positioning..."; break;
			case TAKE_DISTANCE: ret = "[Step 4] Waiting for: take distance from car..."; break;
			case RETURN: ret = "[Step 5] Waiting for: return to position..."; break;
			case LEAVING: ret = "[Step 6] Waiting for: Leaving..."; break;
			case END: ret = "[Step 7] End"; break;
			case START: ret = "GPS location needed"; break;
			case NO_RULE: ret = "No rule"; break;
		}
		return ret;
	}
	
	public String getRuleString()
	{
		return getRuleString(step);
	}
	
	public void startRule(int rule) {
		step = rule;
	}
	
	public void next()
	{
		if (step != NO_RULE)
			step++;
	}
	
	public void run() {
		
		Iterator<Callback> it = callbacks.iterator();
		
		if (step == NO_RULE)
			;
		else
		{
			// For all callbacks
			while (it.hasNext())
			{
				Callback cb = it.next();
				int res;
				
				// Keep checking as long as the callback moves to a valid step
				do {
					// A result of 0 or more becomes the step and the same callback is asked again.
					// For example, returning 2 and then CONTINUE moves the step to 2 and stops. A
					// callback must eventually return a negative value, or this loop does not end.
					res = cb.checkStep(this, step);
					if (res < 0 && res != NO_RULE)
						continue;
					step = res;
				} while (res >= 0);
			}
		}
	}
}
