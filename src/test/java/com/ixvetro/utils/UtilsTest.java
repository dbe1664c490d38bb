/*
 * Tests ArrayVector growth, insertion and bounds checks, and that NullOutputStream accepts writes
 * without error.
 */
package com.ixvetro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void arrayVectorGrowsInsertsAndChecksBounds() {
		// Capacity 2 must grow to hold five elements and then one insertion.
		ArrayVector v = new ArrayVector(2);
		for (int i = 0; i < 5; i++) {
			v.addElement(i);
		}
		// The insertion shifts every later element up by one.
		v.addElementAt("x", 1);
		assertArrayEquals(new Object[] {0, "x", 1, 2, 3, 4}, v.getElements());
		ArrayVector full = new ArrayVector(new Object[] {"a", "c"});
		// Inserting into an array that is already full forces growth.
		full.addElementAt("b", 1);
		assertArrayEquals(new Object[] {"a", "b", "c"}, full.getElements());
		// With six elements the last index is 5.
		assertThrows(IndexOutOfBoundsException.class, () -> v.elementAt(6));
		v.clear();
		assertEquals(0, v.size());
	}

	@Test
	public void nullOutputStreamDiscards() throws IOException {
		NullOutputStream out = new NullOutputStream();
		out.write(new byte[] {1, 2, 3});
		// Only the absence of an exception is checked.
		out.write(4);
	}
}
