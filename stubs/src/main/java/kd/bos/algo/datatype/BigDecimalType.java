// Stand-in for the host's BigDecimal column type of a data set.
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class BigDecimalType extends DataType {
}
