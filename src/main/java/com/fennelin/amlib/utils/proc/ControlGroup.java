package com.fennelin.amlib.utils.proc;

/**
 * One line of /proc/[pid]/cgroup, "hierarchy-id:subsystems:group", e.g.
 * "3:cpuacct:/uid_10057/pid_1234".
 */
public class ControlGroup {

	/** Comma separated controllers, e.g. "cpu" or "cpuacct". */
	public final String subsystems;
	/** The cgroup path, e.g. "/uid_10057/pid_1234" or "/bg_non_interactive". */
	public final String group;

	ControlGroup(String line) {
		// Limit 3 keeps any further ':' inside the group path instead of splitting it again.
		String[] fields = line.split(":", 3);
		subsystems = fields[1];
		group = fields[2];
	}

}
