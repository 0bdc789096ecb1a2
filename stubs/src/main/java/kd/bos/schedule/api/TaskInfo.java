// Stand-in for the host's record of one run of a job: status, progress, message and the custom data
// the task fed back (as JSON).
package kd.bos.schedule.api;

public class TaskInfo {
    private String id;
    private String jobId;
    private String status = "SCHEDULED";
    private int progress;
    private String desc;
    private String data;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getJobId() { return jobId; }
    public void setJobId(String jobId) { this.jobId = jobId; }
    /** SCHEDULED, BEGIN, RUNNING, COMPLETED, FAILED or ABORTED. */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    public boolean isTaskEnd() {
        return "COMPLETED".equals(status) || "FAILED".equals(status) || "ABORTED".equals(status);
    }
}
