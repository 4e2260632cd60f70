/*
 * Pins the wrap-around of getNext and getPrev for pages counted from 1, including count 1 where
 * both return the only page. The list is null because neither method reads it.
 */
package com.brarevel.funnygif.dao.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GifGroupTest {

	@Test
	public void nextAndPrevWrapAroundTheCount() {
		assertEquals(5, new GifGroup(4, 10, null).getNext());
		assertEquals(3, new GifGroup(4, 10, null).getPrev());
		assertEquals(1, new GifGroup(10, 10, null).getNext());
		assertEquals(10, new GifGroup(1, 10, null).getPrev());
		assertEquals(1, new GifGroup(1, 1, null).getNext());
		assertEquals(1, new GifGroup(1, 1, null).getPrev());
	}
}
