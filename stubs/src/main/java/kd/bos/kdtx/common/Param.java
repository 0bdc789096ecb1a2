// Stand-in for the host's distributed-transaction parameter type.
package kd.bos.kdtx.common;

import java.io.Serializable;

public interface Param extends Serializable {
}
