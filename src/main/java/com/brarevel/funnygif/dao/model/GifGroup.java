/*
 * Holds one parsed list answer and works out the numbers of the neighbouring pages for paging.
 */
package com.brarevel.funnygif.dao.model;

import java.util.List;

/**
 * One page of a paged set of GIFs. count is the number of pages; next and prev are the pages after
 * and before this one, wrapping around, e.g. with count 10, page 10's next is 1 and page 1's prev
 * is 10.
 */
public class GifGroup {
	private int page;
	private int count;
	private List<GifItem> list;

	public GifGroup(int page, int count, List<GifItem> list) {
		this.page = page;
		this.count = count;
		this.list = list;
	}

	public List<GifItem> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

	public int getNext() {
		// Pages start at 1, so page 4 of 10 gives 4 % 10 + 1 = 5. count must be at least 1,
		// because 0 makes % throw ArithmeticException.
		return page % count + 1;
	}

	public int getPrev() {
		// Adding count before subtracting keeps the left operand non-negative, so page 1 of 10
		// gives (1 + 10 - 2) % 10 + 1 = 10.
		return (page + count - 2) % count + 1;
	}
}
