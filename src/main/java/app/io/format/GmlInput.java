/*
 * Reads GML into the graph: input mode with a GmlSerializer.
 */
package app.io.format;

import app.serializer.GmlSerializer;
import app.serializer.Serializer;

public
class GmlInput extends AbstractGraphFormat {

	public
	GmlInput() {
		super("GMLInput");
		setMode(MODE_INPUT);
	}

	protected
	Serializer createSerializer() {
		return new GmlSerializer();
	}

}
