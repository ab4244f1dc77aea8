package com.fennelin.amlib.utils.proc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads files under /proc, whose sizes are reported as 0, so they are read until end of stream.
 */
public class ProcFile {

	public static String readFile(String path) throws IOException {
		StringBuilder output = new StringBuilder();
		// Decoded with the platform default charset.
		Reader reader = new InputStreamReader(new FileInputStream(path));
		try {
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				output.append(buffer, 0, count);
			}
		} finally {
			// Closing in finally releases the descriptor even when a read fails partway.
			reader.close();
		}
		return output.toString();
	}

}
