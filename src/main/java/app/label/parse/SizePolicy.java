/*
 * Maps policy bytes 1 to 4 to names. Every other byte, 0 included, gives "content".
 */
package app.label.parse;

/**
 * Names of a label's auto-size policies, as read back by LabelParser.parseAutoSizePolicy.
 */
public class SizePolicy {

    public static String name(byte policy) {
        switch (policy) {
            case 1: return "node_width";
            case 2: return "node_height";
            case 3: return "node_size";
            case 4: return "none";
            default: return "content";
        }
    }
}
