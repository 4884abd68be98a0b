package app.layout.cost;

import java.util.Comparator;

/**
 * Comparator that orders ports by the offset of their segment along its path, or by the
 * index of their group if they have no segment.
 * 
 */
class PathLengthComparator implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		Port p1 = (Port) o1;
		Port p2 = (Port) o2;
		// A port without a segment falls back to its group's index, so such a port must have a
		// group.
		int i1 = (p1.getSegment() != null) ? p1.getSegment().getOffset() : p1.getGroup()
				.getIndex();
		int i2 = (p2.getSegment() != null) ? p2.getSegment().getOffset() : p2.getGroup()
				.getIndex();
		return app.util.Ints.compare(i1, i2);
	}

}
