// Stand-in for the host's data-set input: a source of rows with their layout.
package kd.bos.algo;

import java.util.List;

public interface Input {
    RowMeta getRowMeta();

    List<Object[]> getRows();
}
