/*
 * Tick count at 30 ticks per second, turned into a Date and into a coarse countdown measured
 * against the current clock.
 */
package uk.org.eldavia.There;

import java.util.Date;

public class SimTime extends AbstractLong
{
	private final static int TICKS_PER_SECOND = 30;
	
	public SimTime(long time)
	{
		super(time);
	}
	
	public SimTime(String s) throws NumberFormatException
	{
		super(s);
	}

	private long toMillis()
	{
		// Multiplying before dividing keeps precision: 45 ticks give 45000/30 = 1500 ms.
		return longValue() * 1000/TICKS_PER_SECOND;
	}
	
	public Date toDate()
	{
		return new Date(toMillis());
	}
	
	public String toString()
	{
		return toDate().toString();
	}
	
	public long remainingSeconds()
	{
		long now = System.currentTimeMillis();
		long then = toMillis();
		// Integer division truncates toward zero, so up to 999 ms past the time still yields 0,
		// which is not counted as expired.
		return (then-now)/1000;
	}
	
	public String remainingTime()
	{
		// Units are taken largest first and leftover seconds are dropped, so 90061 s gives "1 day
		// 1 hour 1 minute"; each test is strict, so exactly 60 s reads "less than a minute".
		long secs = remainingSeconds();
		
		if (secs < 0)
			return "(expired)";
		
		StringBuffer b = null;
		
		if (secs > 60*60*24)
		{
			if (b == null)
				b = new StringBuffer();
			else
				b.append(' ');
			
			long days = secs/(60*60*24);
			secs %= 60*60*24;
			
			b.append(days).append(" day");
			if (days != 1)
				b.append('s');
		}

		if (secs > 60*60)
		{
			if (b == null)
				b = new StringBuffer();
			else
				b.append(' ');
			
			long hours = secs / (60*60);
			secs %= 60*60;
			
			b.append(hours).append(" hour");
			if (hours != 1)
				b.append('s');
		}
		
		if (secs > 60)
		{
			if (b == null)
				b = new StringBuffer();
			else
				b.append(' ');
			
			long mins = secs / 60;
			secs %= 60;
			
			b.append(mins).append(" minute");
			if (mins != 1)
				b.append('s');
		}
		
		if (b == null)
			b = new StringBuffer("less than a minute");

		return b.toString();
	}
}
