package com.ixvetro.crypto;

/**
 * An entropy source based on thread scheduling jitter.<p>
 * 
 * This instance starts a thread that repeatedly yields to the system,
 * counting how many times it does that. After a configurable
 * delay (100 milliseconds by default, with longer times
 * possibly increasing the entropy), the loop is ended, and the
 * number of times the loop counted is reported.
 * 
 * The quality of the result depends on the machine and the JVM;
 * unrelated activity, such as garbage collection, may occur during the loop.
 */
public class SpinnerEntropySource extends EntropySource implements Runnable
{

	/**
	 * Run the counting thread for the sleep time and return the count.
	 */
	private synchronized int spin()
	{
		// A new thread per call, because the counting thread ends once done is set.
		Thread t = new Thread(this);
		done = false;
		spins = 0;
		t.start();
		try{
			// An interrupt ends the sleep early, which shortens the count but does not abort it.
			Thread.sleep(sleepTime);
		}catch(InterruptedException e){}
		// Done is set only after the sleep, so the counter runs for about sleepTime milliseconds.
		done = true;
		// The join is retried through interrupts so that spins is read only after the counting
		// thread has stopped.
		do{
			try{
			t.join();
			}catch(InterruptedException e){}
		}while(t.isAlive());
		return spins;
	}

	/**
	 * The number of milliseconds slept during each spin.
	 * @param x the number of milliseconds in each "spin"
	 */
	public synchronized void setSleepTime(int x)
	{
		// Zero or negative times are rejected, so each spin has some duration.
		if(x < 1)
			throw new IllegalArgumentException("sleepTime="+ x);
		sleepTime = x;
	}

	/** 
	 * Count and yield until <code>done</code> is set.
	 */
	public void run()
	{
		while(!done){
			++spins;
			Thread.yield();
		}
	}

	/**
	 * Create a spinner entorpy source that spins for a whole hundred ms.
	 * Performance results should be very much machine-dependent.
	 * 
	 * @see #setSleepTime(int)
	 */
	public SpinnerEntropySource()
	{
		this(DEFAULT_SLEEP_TIME);
	}

	/** NO-OP - nothing to clear */
	public void clear() {}


	public int getSleepTime()
	{
		return this.sleepTime;
	}

	/**
	 * @return a "random" byte
	 */
	public synchronized byte generateByte()
	{
		// Keeps the low eight bits of the count. Each byte costs at least sleepTime milliseconds
		// plus the thread start.
		return (byte)(spin() % 256);
	}

	/**
	 * Create a spinner entotpy source with a particular sleepTime in 
	 * milliseconds, the time to wait before stopping the counting loop.
	 * 
	 * @param x the number of milliseconds in each "spin"
	 * @throws IllegalArgumentException if <code>x</code> is less than one
	 */
	public SpinnerEntropySource(int x)
	{
		setSleepTime(x);
	}

	public String toString()
	{
		return "{ sleepTime = "+sleepTime+" }";
	}

	/**
	 * Milliseconds of sleep time.
	 * @see SpinnerEntropySource#SpinnerEntropySource(int)
	 */
	private int sleepTime;
	private int		spins;
	private volatile boolean	done;
	private final static int DEFAULT_SLEEP_TIME = 100;
}
