// Stand-in for the host's String column type of a data set.
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class StringType extends DataType {
}
