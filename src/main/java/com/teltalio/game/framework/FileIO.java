/*
 * Declares three byte-stream entry points, each named by a file name: two for reading (assets and
 * files) and one for writing. Each one may throw IOException, which callers must handle.
 */
package com.teltalio.game.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	public InputStream readAsset(String fileName) throws IOException;

	public InputStream readFile(String fileName) throws IOException;

	public OutputStream writeFile(String fileName) throws IOException;
}
