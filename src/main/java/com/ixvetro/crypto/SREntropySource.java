package com.ixvetro.crypto;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.SecureRandom;

/**
 * An SREntropySource generates random numbers via the
 * <code>java.security.SecureRandom</code> class.  Specifically, it requests bytes
 * via the <code>public</code> <code>generateSeed(int numBytes)</code> or
 * <code>getSeed(int numBytes)</code> method of the
 * <code>SecureRandom</code> object passed to the constructor, or
 * which was created by default.
 * The single argument, <code>numBytes</code> is the number of bytes of entropy to generate. 
 * These methods can be slow on invocation, since they 
 * may need to wait for sufficient entropy to become available.<p>
 * <p>
 * On object creation, the <code>SREntropySource</code> looks for a
 * <code>generateSeed(int numBytes)</code> method via
 * reflection. If it wasn't found, then this object uses the static
 * <code>getSeed(int numBytes)</code> method.
 * After the SREntropySource object has been constructed, all random numbers
 * are created by that method. No new 
 * searches for <code>generateSeed(int numBytes)</code> and  
 * <code>getSeed(int numBytes)</code> methods will be made.
 * <p>
 * Any exception raised while invoking the method is reported as an
 * <code>IllegalStateException</code>.
 * 
 * @see java.security.SecureRandom
 */
public class SREntropySource extends EntropySource
{
	
	/**
	 * Holds the SecureRandom when the generator is the instance method generateSeed, and null when
	 * it is the static getSeed.
	 */
	private Object source;
	private Method generator; 
	
	/**
	 * @param toFill array to fill with random bytes
	 * @return <code>toFill</code>, filled with random bytes from the
	 * SecureRandom object
	 * @throws IllegalStateException if the SecureRandom class throws any of its
	 * exceptions
	 */
	public synchronized byte[] generateBytes(byte [] toFill)
	{
		try{
			// The length is boxed for reflection. The returned byte array is read element by
			// element into toFill.
			Object seed = generator.invoke(source,new Object [] {Integer.valueOf(toFill.length)});
			for(int i = 0; i < toFill.length; ++i)
				toFill[i] = Array.getByte(seed,i);
			return toFill;
		}catch(Exception e){
			// Any failure, including one thrown inside the invoked method, becomes an
			// IllegalStateException that carries only its message.
			throw new IllegalStateException("Problems invoking the method: "+
				this.generator+": "+e.getMessage());
		}
	}
	
	/**
	 * The empty constructor uses the default SecureRandom source, and is equivalent
	 * to <code>SREntropySource(new SecureRandom())</code>.
	 * @see #SREntropySource(SecureRandom)
	 */
	public SREntropySource()
	{
		this(new SecureRandom());
	}
	
	/**
	 * Construct a new SREntropySource, taking the given 
	 * <code>SecureRandom</code> object for reporting entropy.
	 * All random numbers returned by this object will
	 * be taken from that object (see the class doc.)
	 * 
	 * @param sr the <code>SecureRandom</code> to generate the entropy
	 * @throws IllegalStateException if no suitable method could be located
	 */
	public SREntropySource(SecureRandom sr)
	{		
		try{
			Class srClass = sr.getClass();
			Class [] signature = new Class [] {int.class};
			Method m = null;
			try{
				// getMethod sees only public methods, inherited ones included. A missing
				// generateSeed is not an error here.
				m = srClass.getMethod("generateSeed",signature);
			}catch(NoSuchMethodException e){
				//fall back to getSeed below
			}
			if(m!= null){
				this.generator = m;
				this.source = sr;
			}else{
				this.generator = srClass.getMethod("getSeed", signature);
				// The receiver is ignored when invoking a static method.
				this.source = null;// static method, no receiver needed
			}
		}catch(Exception e){
			// Reached when getSeed cannot be found either, or when the lookup itself fails.
			throw new IllegalStateException(
				"Problems locating a method: "+e.getMessage());
		}	
	}
	
	/**
	 * @return a random byte extracted from the SecureRandom
	 * @throws IllegalStateException if the SecureRandom used for seeding 
	 * throws an error.
	 */
	public byte generateByte()
	{
		try{
			// Every byte costs a separate reflective call for one byte of seed.
			Object seed = generator.invoke(source,new Object [] {Integer.valueOf(1)});
			return Array.getByte(seed,0);
		}catch(Exception e){
			throw new IllegalStateException("Problems invoking the method: "+
				this.generator+": "+e.getMessage());
		}
	}
	
	/**
	 * Nothing is done as part of the <code>clear()</code> operation.
	 */
	public void clear(){}
}
