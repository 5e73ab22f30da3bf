package com.welrotec.mdtlib.connection;

/**
 * This interface is used to obtain a {@link BackedStream} from an object of type SourceType.
 */
public interface StreamResolver<SourceType> {
    /**
     * Creates a {@link BackedStream} for the given source.
     */
    public BackedStream resolveToStream(SourceType sourceType);
}
