/*
 * Passes the handler and the index 1 to LabelModelChildHandler, which does all the work.
 */
package app.graphml.serialization;

/**
 * Keeps the first element inside a ModelParameter element, and its name, in the handler's arrays.
 */
class ModelParameterChildHandler extends LabelModelChildHandler {

    ModelParameterChildHandler(LabelModelHandler handler) {
        super(handler, 1);
    }
}
