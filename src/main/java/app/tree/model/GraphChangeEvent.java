/*
 * Holds one change as an immutable type, subject and context. GraphAdapter fires these events, and
 * they drive TreeEventDispatcher and the tree model's index cache. The subject and context are
 * untyped and depend on the type code.
 */
package app.tree.model;

/**
 * A change of a graph's nodes or hierarchy. Types: 0 a node was added, 1 a node was removed,
 * 2 a node changed (its text), 3 nodes moved to another group (the subject is their NodeList,
 * the context the group or graph they left), 10 a batch of changes begins, 11 it ends.
 */
public class GraphChangeEvent {
	private final int type;
	private final Object subject;
	private final Object context;

	public GraphChangeEvent(int type, Object subject, Object context)
	{
		this.type = type;
		this.subject = subject;
		this.context = context;
	}

	public int getType()
	{
		return type;
	}

	public Object getSubject()
	{
		return subject;
	}

	public Object getContext()
	{
		return context;
	}
}
