// Stand-in for the host's job kinds.
package kd.bos.schedule.api;

public enum JobType {
    BIZ, REALTIME
}
