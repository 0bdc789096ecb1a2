/*
 * Saves group rows and developer-portal apps through TaxTestData, then checks the trees that
 * TreeNodeUtil builds from them. The save helper sets number and an upper-cased name, so every
 * node text expected below is the saved number in capitals: "a1" shows as "A1".
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.TaxTestData;

class TreeNodeUtilTest {

    /**
     * Returns the saved record; values go to TaxTestData.record as given, and name is derived from
     * number, so number must not be null.
     */
    static DynamicObject save(String entity, String number, Object... values) {
        DynamicObject obj = TaxTestData.record(entity, values);
        obj.set("number", number);
        obj.set("name", number.toUpperCase());
        return TaxTestData.save(obj);
    }

    @Test
    void groupRowsHangUnderTheirParentsAndAppsUnderTheRoot() {
        DynamicObject a = save("test_group", "a", "level", 1, "isleaf", false);
        DynamicObject a1 = save("test_group", "a1", "level", 2, "isleaf", true, "parent", a);
        save("test_group", "b", "level", 1, "isleaf", true);
        TreeNode root = TreeNodeUtil.buildGroupTree("test_group", "All");
        assertEquals("[A, B]", root.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList()).toString());
        TreeNode found = TreeNodeUtil.getTreeNodeById(root, a1.getPkValue().toString());
        assertEquals("A1", found.getText());
        assertEquals(a.getPkValue().toString(), found.getParentid());
        List<String> ids = new ArrayList<>();
        // getAllChildId fills the given list; A's subtree holds only A and A1, so a count of 2
        // means the start node itself is collected.
        TreeNodeUtil.getAllChildId(ids, root.getChildren().get(0));
        assertEquals(2, ids.size());

        // apps other tests left in the shared database are not this tree's
        DeleteServiceHelper.delete("bos_devportal_bizapp", new QFilter[]{QFilter.of("1=1")});
        DynamicObject taxc = save("bos_devportal_bizcloud", "TAXC");
        save("bos_devportal_bizapp", "tcvat", "bizcloud", taxc);
        save("bos_devportal_bizapp", "tcvat_ext", "bizcloud", taxc, "type", "2");
        save("bos_devportal_bizapp", "bastax");
        save("bos_devportal_bizapp", "fi");
        TreeNode apps = TreeNodeUtil.buildAppTree();
        // Apps appear in save order, tcvat_ext (saved with type "2") gains the suffix, and fi is
        // left out while bastax, also saved without a cloud, stays.
        assertEquals("[TCVAT, TCVAT_EXT【扩展】, BASTAX]", apps.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList()).toString());
        assertEquals("allApp", apps.getChildren().get(0).getParentid());
    }
}
