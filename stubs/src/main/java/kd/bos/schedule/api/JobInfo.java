// Stand-in for the host's job description: which task class to run, with what parameters, for whom.
package kd.bos.schedule.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JobInfo {
    private String id;
    private String name;
    private String number;
    private String appId;
    private JobType jobType;
    private String taskClassname;
    private Map<String, Object> params = new HashMap<>();
    private long runByUserId;
    private Locale runByLang;
    private boolean runConcurrently = true;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public JobType getJobType() { return jobType; }
    public void setJobType(JobType jobType) { this.jobType = jobType; }
    public String getTaskClassname() { return taskClassname; }
    public void setTaskClassname(String taskClassname) { this.taskClassname = taskClassname; }
    public Map<String, Object> getParams() { return params; }
    public void setParams(Map<String, Object> params) { this.params = params; }
    public long getRunByUserId() { return runByUserId; }
    public void setRunByUserId(long runByUserId) { this.runByUserId = runByUserId; }
    public Locale getRunByLang() { return runByLang; }
    public void setRunByLang(Locale runByLang) { this.runByLang = runByLang; }
    public boolean isRunConcurrently() { return runConcurrently; }
    public void setRunConcurrently(boolean runConcurrently) { this.runConcurrently = runConcurrently; }
}
