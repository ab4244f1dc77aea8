package com.fennelin.amlib.utils.proc;

import java.io.IOException;

/**
 * /proc/[pid]/statm: memory usage counted in pages, "size resident shared text lib data dt".
 */
public class Statm {

	/**
	 * Each field is a page count, so a resident count of 1000 pages gives 4096000 bytes.
	 */
	private static final long PAGE_SIZE = 4096;

	private final String[] fields;

	/**
	 * Returns null when the file cannot be read, for example after the process has ended.
	 */
	public static Statm get(int pid) {
		try {
			return new Statm(ProcFile.readFile(String.format("/proc/%d/statm", pid)));
		} catch (IOException e) {
			return null;
		}
	}

	private Statm(String content) {
		fields = content.trim().split("\\s+");
	}

	/**
	 * Resident set size in bytes.
	 */
	public long getResidentSetSize() {
		// fields[1] is the resident count, the second number.
		return Long.parseLong(fields[1]) * PAGE_SIZE;
	}

}
