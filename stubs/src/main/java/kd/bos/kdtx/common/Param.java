// Stand-in for the host's marker of a parameter handed to an eventual-consistency service.
package kd.bos.kdtx.common;

import java.io.Serializable;

public interface Param extends Serializable {
}
