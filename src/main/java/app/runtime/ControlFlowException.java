package app.runtime;

/**
 * Unchecked exception that the com/jetbrains codec classes catch and rethrow around their
 * flow checks (ByteCodec, Flags, PropertyAction). Nothing throws it on a normal run.
 */
public class ControlFlowException extends RuntimeException {
}
