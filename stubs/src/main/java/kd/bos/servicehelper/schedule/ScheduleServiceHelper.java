// Stand-in for the host's scheduler query service: the TaskInfo of known task ids.
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;

public class ScheduleServiceHelper {

    public static List<TaskInfo> queryTask(List<String> taskIds) {
        List<TaskInfo> tasks = new ArrayList<>();
        for (String taskId : taskIds) {
            TaskInfo info = JobClient.queryTask(taskId);
            if (info != null) {
                tasks.add(info);
            }
        }
        return tasks;
    }
}
