// Stand-in for the host's data-set engine: builds data sets from rows held in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Algo {
    public static Algo create(String algoKey) {
        return new Algo();
    }

    public DataSet createDataSet(Input[] inputs) {
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            rows.addAll(input.getRows());
        }
        return new DataSet(inputs[0].getRowMeta(), rows, true);
    }

    public DataSet createDataSet(Collection<Object[]> rows, RowMeta rowMeta) {
        return new DataSet(rowMeta, new ArrayList<>(rows), true);
    }
}
