/*
 * Lets a JTree move its selected paths by drag and drop. The paths are exported as a
 * TreePathTransferable and, on drop, the Node paths are handed to the graph adapter to be
 * regrouped. The drop target is the tree's current selection rather than the drop point, and after
 * an import all graph views are updated.
 */
package app.tree.model;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.Graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends TransferHandler
{
	private GraphAdapter adapter;

	public TreeTransferHandler(GraphAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		JTree				 tree = (JTree)c;
						 TreePath[] paths = tree.getSelectionPaths();
		return new TreePathTransferable(paths);
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		// Only moving is offered, never copy or link.
		return MOVE;
	}

	@Override
	public boolean importData(JComponent c, Transferable t)
	{
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				TreePath[] nodes      = (TreePath[]) t.getTransferData(TreePathTransferable.flavor);
				JTree			 tree     = (JTree)c;
				// With no selection nothing is moved, yet the views are still updated and true is
				// returned.
				TreePath			selPath  = tree.getSelectionPath();
				if (selPath != null) {
					NodeList nodesToAdd = new NodeList();
					// Only Node path components are moved, and other components are ignored. A node
					// is not dropped into itself or a node below it, which would make it its own parent.
					for (TreePath p : nodes) {
						Object o = p.getLastPathComponent();
						if (o instanceof Node && !p.isDescendant(selPath)) {
							nodesToAdd.add(o);
						}
					}

					Object lastPathComponent = selPath.getLastPathComponent();
					if (lastPathComponent instanceof Node) {
						Node selNode = (Node)lastPathComponent;
						// Dropping on a normal node targets its parent; a normal node with no
						// parent falls back to its graph, so the graph branch below moves the
						// nodes to the top level.
						if (adapter.isNormalNode(selNode)) {
							Node parentNode = adapter.parentOf(selNode);
							if (parentNode == null) {
								lastPathComponent = selNode.getGraph();
							}
							else {
								selNode = parentNode;
							}
						}
						if (adapter.isGroupNode(selNode) || adapter.isFolderNode(selNode)) {
							adapter.moveToGroup(nodesToAdd, selNode);
						}
					}
					// A graph target, picked directly or reached from a parentless normal node,
					// passes null to moveToGroup.
					if (lastPathComponent instanceof BaseGraph) {
						adapter.moveToGroup(nodesToAdd, null);
					}
				}
				refreshSelection();
				return true;
			}
			catch(UnsupportedFlavorException | IOException ufe) {
				return false;
			}
		}
		return false;
	}

	private void refreshSelection()
	{
		Graph container = (Graph)adapter.getRootGraph();
		container.updateViews();
		// Besides the root graph, each group node returned for the root graph has its inner
		// graph's views updated.
		NodeList        groupNodes          = adapter.getGroupNodes(adapter.getRootGraph(), true);
		NodeCursor cursor         = groupNodes.nodes();
		Graph subContainer;
		Node node;

		while (cursor.isValid()) {
			node               = cursor.current();
			subContainer = (Graph)adapter.getInnerGraph(node);
			subContainer.updateViews();
			cursor.next();
		}
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors)
	{
		// Import is accepted when any offered flavor equals the tree path flavor.
		for (DataFlavor flavor : flavors) {
			if (TreePathTransferable.flavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}
}
