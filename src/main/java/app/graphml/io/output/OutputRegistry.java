/*
 * Keeps handlers and scopes in two parallel lists: position i pairs a handler with its scope and
 * becomes the key id "d" + i in the output.
 */
package app.graphml.io.output;

import app.graphml.io.KeyScope;

import java.util.ArrayList;
import java.util.List;

/**
 * The output handlers of a write with the scope each is written for, in registration order: one
 * key each.
 */
public class OutputRegistry {
    final List<OutputHandler> handlers = new ArrayList<>();
    final List<KeyScope> scopes = new ArrayList<>();

    /** Adds the handler, unless one of its class is registered for the scope already. */
    public void register(OutputHandler handler, KeyScope scope) {
        for (int i = 0; i < handlers.size(); i++) {
            // Duplicates are judged by exact runtime class and scope, so two instances of one
            // class registered for different scopes are both kept.
            if (handlers.get(i).getClass() == handler.getClass() && scopes.get(i) == scope) {
                return;
            }
        }
        handlers.add(handler);
        scopes.add(scope);
    }
}
