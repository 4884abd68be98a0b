/*
 * Reads and writes one byte value kept for a given LayoutNode.
 */
package app.table;

public interface ByteProperty {

    byte getByteValue(LayoutNode node);

    void setByteValue(LayoutNode node, byte value);
}
