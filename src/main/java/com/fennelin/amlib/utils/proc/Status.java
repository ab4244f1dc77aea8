package com.fennelin.amlib.utils.proc;

import java.io.IOException;

/**
 * /proc/[pid]/status: one "Name:\tvalue" pair per line.
 */
public class Status {

	private final String content;

	public static Status get(int pid) throws IOException {
		return new Status(ProcFile.readFile(String.format("/proc/%d/status", pid)));
	}

	private Status(String content) {
		this.content = content;
	}

	/**
	 * The real uid from the "Uid:" line (real, effective, saved, filesystem), or -1 if absent.
	 */
	public int getUid() {
		for (String line : content.split("\n")) {
			if (line.startsWith("Uid:")) {
				// "Uid:\t10057\t10057\t10057\t10057" gives 10057. substring(4) drops the "Uid:"
				// prefix.
				return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
			}
		}
		return -1;
	}

}
