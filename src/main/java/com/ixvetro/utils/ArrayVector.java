/*
 * Keeps a growable list of objects in an array whose first count slots are in use. Adds either
 * append or insert, doubling the array when it is full. Reads, writes and copies check positions
 * against count rather than capacity.
 */
package com.ixvetro.utils;

public class ArrayVector {
	protected Object[] elements;
	protected int count;


	/**
	 * A non-empty array is copied and starts full, so the next add doubles it; an empty one gets
	 * the default capacity with count zero.
	 */
	public ArrayVector(Object[] elements) {
		if (elements.length == 0) {
			this.elements = new Object[INITIAL_SIZE];
		} else {
			this.elements = new Object[elements.length];
			System.arraycopy(elements, 0, this.elements, 0, elements.length);
		}
		this.count = elements.length;
	}
	
	
	public ArrayVector(int initialSize) {
		if (initialSize <= 0) {
			throw new IllegalArgumentException("Invalid value for initialSize: " + initialSize);
		}
		count = 0;
		elements = new Object[initialSize];
	}
	

	public ArrayVector() {
		this(INITIAL_SIZE);
	}

	protected static final int INITIAL_SIZE = 32;
	

	public void addElement(Object o) {
		if (count >= elements.length) {
			// Capacity doubles, so 32 full slots become 64, and the old contents are copied before
			// the new element goes in at count.
			int newSize = elements.length == 0 ? INITIAL_SIZE : elements.length * GROWTH_FACTOR;
			Object[] newElements = new Object[newSize];
			System.arraycopy(elements, 0, newElements, 0, elements.length);
			elements = newElements;
		}
		elements[count++] = o;
	}
	

	protected static final int GROWTH_FACTOR = 2;
	

	/**
	 * Inserting at count is an append; otherwise items from index to count-1 shift one place
	 * right, so with count 3 and index 1, items 1 and 2 move to 2 and 3. An index above count
	 * makes the copy length negative, so arraycopy throws.
	 */
	public void addElementAt(Object o, int index) {
		if (index == count) {
			addElement(o);
		} else {
			Object[] target = null;
			if (count >= elements.length) {
				int newSize = elements.length == 0 ? INITIAL_SIZE : elements.length * GROWTH_FACTOR;
				Object[] newElements = new Object[newSize];
				// When growing, only the prefix is copied here; the shift below copies the tail
				// into the new array one place over.
				System.arraycopy(elements, 0, newElements, 0, index);
				target = newElements;
			} else {
				target = elements;
			}
			System.arraycopy(elements, index, target, index + 1, count - index);
			target[index] = o;
			elements = target;
			++count;
		}
	}
	

	public void clear() {
		// Slots are nulled so the array keeps no stale references, while capacity stays the same.
		for (int i = 0; i < count; i++) {
			elements[i] = null;
		}
		count = 0;
	}
	
	
	public Object elementAt(int index) {
		if (index < count) {
			return elements[index];
		} else {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
	}
	

	public Object[] getElements() {
		Object[] result = new Object[count];
		System.arraycopy(elements, 0, result, 0, count);
		return result;
	}
	

	/**
	 * The target array must have room for count items.
	 */
	public void getElements(Object[] target) {
		System.arraycopy(elements, 0, target, 0, count);
	}
	

	public int size() {
		return count;
	}
	

	public void setElementAt(Object o, int index) {
		if (index < count) {
			elements[index] = o;
		} else {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
	}
}
