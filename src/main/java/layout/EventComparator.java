package layout;

import app.table.PackedValue;
import app.util.Ints;

import java.util.Comparator;

/**
 * A Comparator that sorts events by their scanline coordinate.
 */
class EventComparator implements Comparator{

    /**
     * Sorts by coordinate first. Ties go in this order: start markers, node events, edge events,
     * then end markers. Only EdgeEvent, NodeEvent and MarkerEvent may come first, otherwise the
     * compare throws.
     */
    public int compare(Object obj1, Object obj2){
	long l = ENCRYPTED_SEED ^ 0x196965570919L;
	SweepEvent e1 = (SweepEvent)obj1;
	SweepEvent e2 = (SweepEvent)obj2;
	int ret = Ints.compare(e1.coordinate,e2.coordinate);
	try {
	    if (ret!=0) {
		return ret;
	    }
	    if (e1 instanceof EdgeEvent) {
		return compareEdgeEvents((EdgeEvent)e1,e2);
	    }
	    if (e1 instanceof NodeEvent) {
		return compareNodeEvents((NodeEvent)e1,e2);
	    }
	    if (e1 instanceof MarkerEvent) {
		return compareMarkerEvents((MarkerEvent)e1,e2);
	    }
	    throw new IllegalArgumentException("Unknown event type: "+e1.getClass().getName());
	} catch (IllegalArgumentException iae){
	    throw iae;
	}
    }// end of compare()
    
    private static int compareNodeEvents(final NodeEvent ne1,
					 SweepEvent e2){
	if (e2 instanceof NodeEvent) {
	    NodeEvent ne2 = (NodeEvent)e2;
	    // Node events run in descending node index, then descending primary key, then descending
	    // secondary key.
	    int ret = Ints.compare(NodeEvent.getNode(ne2).index(),NodeEvent.getNode(ne1).index());
	    if (ret==0) {
		ret = Ints.compare(NodeEvent.getPrimaryKey(ne2),NodeEvent.getPrimaryKey(ne1));
		if (ret==0) {
		    ret = Ints.compare(NodeEvent.getSecondaryKey(ne2),NodeEvent.getSecondaryKey(ne1));
		}
	    }// end if
	    return ret;
	} else if (e2 instanceof MarkerEvent) {
	    MarkerEvent me = (MarkerEvent)e2;
	    return me.start?1:-1;
	} else {
	    return -1;
	}
	
    }// end of compareNodeEvents()
    
    private static int compareEdgeEvents(final EdgeEvent ee1,
				  SweepEvent e2){
    if (e2 instanceof EdgeEvent) {
	EdgeEvent ee2 = (EdgeEvent)e2;
	// Entering edge events come before leaving ones, then follow in descending edge index.
	if (ee2.entering!=ee1.entering) {
	    return ee1.entering?-1:1;
	}
	return Ints.compare(ee2.edge.index(),ee1.edge.index());
    } else if (e2 instanceof MarkerEvent) {
	MarkerEvent me = (MarkerEvent)e2;
	return me.start?1:-1;
    } else {
	// Any non-marker, non-edge event sorts before an edge event. This matches compareNodeEvents
	// returning -1.
	return 1;
    }
    
    }// end of compareEdgeEvents()
    
    private static int compareMarkerEvents(final MarkerEvent me,
				    final SweepEvent e2){
    // Markers with the same start flag are equal. Otherwise start markers come first, before any
    // other event.
    if ((e2 instanceof MarkerEvent) && (((MarkerEvent)e2).start==me.start)) return 0;
    return me.start?-1:1;
    }// end of compareMarkerEvents()
    
    private EventComparator() {}

    EventComparator(AccessMarker marker) {
	this();
    }
    
    private static final long ENCRYPTED_SEED = PackedValue.combine(1207114470294424980L, 5173102074637406610L, null).mix(351436629056L);
}
