// Stand-in for the host's Long column type of a data set.
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class LongType extends DataType {
}
