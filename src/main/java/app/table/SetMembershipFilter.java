/*
 * Predicate that accepts an object when the given set contains it, by the set's own equality.
 */
package app.table;

import app.util.Predicate;
import java.util.Set;

class SetMembershipFilter implements Predicate {
	
	SetMembershipFilter(GraphView view, Set members) {
		this.view = view;
		this.members = members;
	}
	
	public boolean test(Object member) {
		return members.contains(member);
	}
	
	private final Set members;
	private final GraphView view;
}
