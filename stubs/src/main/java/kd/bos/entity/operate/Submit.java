// Stand-in for the host's submit operation (type "submit").
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Submit extends FormOperate {
}
