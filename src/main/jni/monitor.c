/*
 * libmonitor: DaemonUtil.initMonitor(package, "package/service") forks a watcher process that
 * polls the app's process; once it is gone, the watcher starts the given service again with the
 * activity manager's command line ("am startservice -n package/service") and exits.
 * Returns the watcher's pid, or -1 if it could not be started.
 */
#include <jni.h>
#include <errno.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_fennelin_monitor_DaemonUtil_initMonitor(
		JNIEnv *env, jclass cls, jstring targetPackage, jstring watchedService)
{
	const char *s = (*env)->GetStringUTFChars(env, watchedService, NULL);
	char *service = strdup(s);
	(*env)->ReleaseStringUTFChars(env, watchedService, s);
	pid_t app = getpid();
	pid_t pid = fork();
	if (pid != 0) {
		free(service);
		return pid > 0 ? pid : -1;
	}
	/* the watcher: only async-signal-safe calls from here on */
	setsid();
	while (kill(app, 0) == 0 || errno != ESRCH)
		sleep(1);
	execlp("am", "am", "startservice", "-n", service, (char *) NULL);
	_exit(127);
}
