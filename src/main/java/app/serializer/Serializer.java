/*
 * Base of the file formats. read(Graph, URL) loads a whole file into a graph through the stream
 * read that a subclass gives, and writePath opens a file for the subclass's write. The default
 * stream read refuses, so a write-only format fails at the trial read, before the graph is
 * touched.
 */
package app.serializer;

import app.table.EditHistory;
import app.table.Graph;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads a graph from a file or writes it to one. Subclasses give the format in
 * {@link #read(Graph, InputStream)} and {@link #write(Graph, OutputStream)}.
 */
public abstract class Serializer {

    /**
     * Reads the file at the URL into the graph, which then belongs to that file, unmodified, with
     * an undo history that holds nothing of the graph it replaced. The file is read into a new
     * graph first, so that a file that cannot be read, for whatever reason, leaves the graph as it
     * was.
     */
    public void read(Graph graph, URL url) throws IOException {
        // The URL is opened once, and both reads below parse the same bytes.
        byte[] data;
        try (InputStream in = url.openStream()) {
            data = in.readAllBytes();
        }
        Graph trial = new Graph();
        trial.setUrl(url); // before reading, for what resolves against it (label icons)
        // Any exception here leaves graph untouched, because setUrl and the real read come after
        // it.
        read(trial, new ByteArrayInputStream(data));
        graph.setUrl(url);
        read(graph, new ByteArrayInputStream(data));
        // Only a graph that keeps a history gets a fresh one; a graph without a history stays
        // without one.
        if (graph.getHistory() != null) {
            graph.setHistory(new EditHistory(graph));
        }
        // Marked unmodified last, after the read and the history swap have changed it.
        graph.markSaved();
    }

    /** Writes the graph to the file at the path, replacing it. */
    public void writePath(Graph graph, String path) throws IOException {
        // FileOutputStream truncates an existing file; the buffered stream is flushed and closed
        // when write returns or throws.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            write(graph, out);
        }
    }

    /** Reads the stream into the graph; formats that can only be written refuse. */
    public void read(Graph graph, InputStream in) throws IOException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot read");
    }

    public abstract void write(Graph graph, OutputStream out) throws IOException;
}
