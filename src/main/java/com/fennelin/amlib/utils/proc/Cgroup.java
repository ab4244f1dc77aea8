package com.fennelin.amlib.utils.proc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * /proc/[pid]/cgroup, one control group per line.
 */
public class Cgroup {

	private final List<ControlGroup> groups = new ArrayList<ControlGroup>();

	public static Cgroup get(int pid) throws IOException {
		return new Cgroup(ProcFile.readFile(String.format("/proc/%d/cgroup", pid)));
	}

	private Cgroup(String content) {
		// split drops trailing empty strings, so the file's final newline adds no empty group.
		for (String line : content.split("\n")) {
			groups.add(new ControlGroup(line));
		}
	}

	/**
	 * The group whose subsystem list names this subsystem exactly, or null.
	 */
	public ControlGroup getGroup(String subsystem) {
		for (ControlGroup group : groups) {
			// Names are matched whole, so asking for "cpu" does not match a "cpuacct" line.
			for (String name : group.subsystems.split(",")) {
				if (name.equals(subsystem)) {
					return group;
				}
			}
		}
		return null;
	}

}
