package com.fennelin.amlib.utils.proc;

import java.io.IOException;

/**
 * /proc/[pid]/stat, e.g. "1234 (com.a.b) S 1 ...".
 */
public class Stat {

	private final String content;

	public static Stat get(int pid) throws IOException {
		return new Stat(ProcFile.readFile(String.format("/proc/%d/stat", pid)));
	}

	private Stat(String content) {
		this.content = content;
	}

	/**
	 * The file name of the executable, the text between the first '(' and the last ')'.
	 */
	public String getComm() {
		// lastIndexOf is used because the name may itself contain ')'. For example, "1 (a) b) S"
		// gives "a) b".
		return content.substring(content.indexOf('(') + 1, content.lastIndexOf(')'));
	}

}
