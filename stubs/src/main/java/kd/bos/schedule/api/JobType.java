// Stand-in for the host's kinds of schedule jobs.
package kd.bos.schedule.api;

public enum JobType {
    BIZ, REALTIME
}
