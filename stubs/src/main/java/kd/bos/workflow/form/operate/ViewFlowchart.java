// Stand-in for the host's "view workflow chart" operation (type "viewflowchart").
package kd.bos.workflow.form.operate;

import kd.bos.form.operate.FormOperate;

public class ViewFlowchart extends FormOperate {
}
