/*
 * Parses the priority string once into an ordered name list; compare and sort then rank each
 * provider by its index in that list, and every unlisted name shares the rank just past the end.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * orders providers by where their names stand in a priority string such as
 * "millennial=NOT_SET,in_mobi=NOT_SET" or "millennial,in_mobi,". Providers that the string doesn't
 * name follow in their given order.
 */
abstract class PriorityComparator<T> implements Comparator<T> {
	private final List<String> mNames = new ArrayList<String>();

	PriorityComparator(String priorities) {
		for (String entry : priorities.split(",")) {
			// Only the part before "=" counts and spaces are trimmed, so " millennial=NOT_SET"
			// gives "millennial"; empty pieces, such as the one after a trailing comma, are
			// skipped.
			String name = entry.split("=")[0].trim();
			if (name.length() > 0) {
				mNames.add(name);
			}
		}
	}

	abstract String getName(T provider);

	private int rank(T provider) {
		int idx = mNames.indexOf(getName(provider));
		// With names [millennial, in_mobi], millennial ranks 0, in_mobi 1 and any other name 2.
		return (idx < 0) ? mNames.size() : idx;
	}

	public int compare(T a, T b) {
		return rank(a) - rank(b);
	}

	/**
	 * @return a new list, ordered by priority
	 */
	public List<T> sort(List<T> providers) {
		List<T> sorted = new ArrayList<T>(providers);
		// Collections.sort is stable, so providers of equal rank, such as all unlisted ones, keep
		// their input order.
		Collections.sort(sorted, this);
		return sorted;
	}
}
