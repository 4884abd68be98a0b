/*
 * Answers every query as in scope, whatever object is passed: true, 1 or 1.0, so a reader treats
 * all edges as selected.
 */
package app.layout2;

import app.graph.Attribute;

/**
 * Tells a router that every edge is in its scope.
 */
class ScopeAllEdgesListener implements Attribute {
    ScopeAllEdgesListener(AbstractLayoutProvider module) {
    }

    public Object get(Object edge) {
        return Boolean.TRUE;
    }

    public int getInt(Object edge) {
        return 1;
    }

    public double getDouble(Object edge) {
        return 1;
    }

    public boolean getBool(Object edge) {
        return true;
    }
}
