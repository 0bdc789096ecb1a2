// Stand-in for the host's job type: a business job or a real-time job.
package kd.bos.schedule.api;

public enum JobType {
    BIZ, REALTIME
}
