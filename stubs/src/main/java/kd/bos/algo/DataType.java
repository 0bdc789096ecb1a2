// Stand-in for the host's data-set column types.
package kd.bos.algo;

import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.datatype.StringType;

public abstract class DataType {
    public static final DataType LongType = new LongType();
    public static final DataType StringType = new StringType();
    public static final DataType BigDecimalType = new BigDecimalType();
    public static final DataType AnyType = new DataType() { };
}
