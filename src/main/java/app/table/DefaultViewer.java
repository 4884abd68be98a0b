package app.table;

/**
 * Centres a port's realizer on its port (the PortStyleAdapter.PORT_KEY property).
 */
class DefaultViewer implements Viewer {
    public void place(Wrapper node) {
        Node2 port = (Node2) node.getProperty(PortStyleAdapter.PORT_KEY);
        if (port != null) {
            node.setCenter(port.getX(), port.getY());
        }
    }
}
