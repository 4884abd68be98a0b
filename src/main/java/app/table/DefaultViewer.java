/*
 * Reads the NodePort stored under PORT_KEY and moves the wrapper's centre onto its coordinates; a
 * wrapper without that property stays where it is.
 */
package app.table;

/**
 * Centres a port's realizer on its port (the PortStyleAdapter.PORT_KEY property).
 */
class DefaultViewer implements Viewer {
    public void place(Wrapper node) {
        NodePort port = (NodePort) node.getProperty(PortStyleAdapter.PORT_KEY);
        if (port != null) {
            node.setCenter(port.getX(), port.getY());
        }
    }
}
