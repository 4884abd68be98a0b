package app.graphml.io.output;

import app.graphml.io.KeyScope;

import java.util.ArrayList;
import java.util.List;

/**
 * The output handlers of a write with the scope each is written for, in registration order.
 */
public class OutputRegistry {
    final List<OutputHandler> handlers = new ArrayList<>();
    final List<KeyScope> scopes = new ArrayList<>();

    public void register(OutputHandler handler, KeyScope scope) {
        handlers.add(handler);
        scopes.add(scope);
    }
}
