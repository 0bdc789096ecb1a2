// Stand-in for the host's plug-in-only operation (type "donothing"): the plug-ins act, nothing is persisted.
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {

    public Donothing() {
    }

    public Donothing(String operateKey) {
        setOperateKey(operateKey);
    }
}
