/*
 * OutputSetup writes name().toLowerCase() as the for attribute, so NODE becomes "node".
 */
package app.graphml.io;

/**
 * What a GraphML key is for; the lower-case name is the key's "for" attribute.
 */
public enum KeyScope {
    GRAPHML, GRAPH, NODE, EDGE, PORT
}
