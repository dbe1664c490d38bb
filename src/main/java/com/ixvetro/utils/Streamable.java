/*
 * A contract for objects that decode from and encode to byte streams; Utils sizes its buffer from
 * length() before it calls output.
 */
package com.ixvetro.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An object that reads itself from a stream and writes itself to one.
 */
public interface Streamable {
    public void input(InputStream s) throws IOException;

    public void output(OutputStream s) throws IOException;

    /**
     * The length of the encoding in bytes.
     */
    public int length();
}
