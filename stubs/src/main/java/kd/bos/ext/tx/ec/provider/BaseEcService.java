// Stand-in for the host's base of an eventual-consistency service: the host calls execute with the
// registered parameter once the registering transaction has committed.
package kd.bos.ext.tx.ec.provider;

import kd.bos.kdtx.common.Param;

public abstract class BaseEcService {

    public abstract Object execute(Param param);
}
