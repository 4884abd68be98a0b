/*
 * Carries the tree paths of a drag inside the hierarchy's JTree as a Transferable that offers a
 * single JVM-local flavor, so the paths reach the drop side only within the same virtual machine.
 */
package app.tree.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * The tree paths dragged inside a JTree of the hierarchy.
 */
class TreePathTransferable implements Transferable {
	/** A JVM-local flavor: the paths hold graph objects that cannot be serialized. */
	static final DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\""
			+ TreePath[].class.getName() + "\"", "tree paths");

	/**
	 * The array given to the constructor, returned as it is to every caller of getTransferData.
	 */
	private final TreePath[] paths;

	TreePathTransferable(TreePath[] paths)
	{
		this.paths = paths;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { flavor };
	}

	public boolean isDataFlavorSupported(DataFlavor f)
	{
		return flavor.equals(f);
	}

	public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
	{
		// A request for any flavor other than the single shared one is rejected rather than
		// returning null.
		if (!flavor.equals(f)) {
			throw new UnsupportedFlavorException(f);
		}
		return paths;
	}
}
