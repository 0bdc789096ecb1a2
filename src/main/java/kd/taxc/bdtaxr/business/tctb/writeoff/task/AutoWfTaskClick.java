/*
 * Handles a click on the automatic write-off task notice. A finished task opens the scheduler task
 * list for this app, while a running task reopens its progress dialog on the page that started it.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.task;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class AutoWfTaskClick extends AbstractTaskClick {
	public void click(ClickEventArgs e) {

		TaskInfo taskInfo = this.queryTask();

		IFormView parentView = this.getParentView();

		if (taskInfo.isTaskEnd()) {
			String taskId = taskInfo.getId();
			// A blank task id only shows a message; the code still goes on to clear the task and
			// open the list.
			if (StringUtil.isBlank(taskId)) {
				this.getMainView().showMessage(ResManager.loadKDString("无法获取到任务编号，打开详情失败。", "AutoWfTaskClick_0", "taxc-bdtaxr-base", new Object[0]));
			}

			e.setClearTask(true);
			ListShowParameter listShowParameter = new ListShowParameter();
			listShowParameter.setBillFormId("sch_task");
			listShowParameter.setFormId("bos_list");
			listShowParameter.setAppId("bdtaxr");

			listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			// The list opens in a new main tab, showing only tasks whose appid is bdtaxr.
			listShowParameter.getListFilterParameter().setFilter(new QFilter("appid", "=", "bdtaxr"));
			this.getMainView().showForm(listShowParameter);
		} else if (parentView == null) {
			this.getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面。", "AutoWfTaskClick_1", "taxc-bdtaxr-base", new Object[0]));
		} else {
			this.showProgressForm(parentView);
		}

	}

	/**
	 * Opens the modal sch_taskprogress form only when none is open yet. It passes the serialized
	 * job info and the task id so the form can follow this task.
	 */
	public void showProgressForm(IFormView view) {
		if (!isExistProgressForm()) {
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId("sch_taskprogress");
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			if (StringUtils.isNotEmpty(this.getJobFormInfo().getCaption())) {
				showParameter.setCaption(this.getJobFormInfo().getCaption());
			}

			showParameter.getCustomParams().put("ServiceAppId", this.getJobFormInfo().getJobInfo().getAppId());
			String jobInfoStr = SerializationUtils.toJsonString(this.getJobFormInfo());
			showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
			showParameter.getCustomParams().put("sch_taskid", this.getTaskId());
			showParameter.setCloseCallBack(this.getJobFormInfo().getCloseCallBack());
			view.showForm(showParameter);
			// The form is shown on the launching view, and sendFormAction then sends that view's
			// action through the main view; the new page id is recorded on this click handler.
			this.getMainView().sendFormAction(view);
			this.setProgressPageId(showParameter.getPageId());
		}
	}

}
