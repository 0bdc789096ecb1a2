// Stand-in for the host's tree-list plug-in base: a list plug-in whose list sits beside the tree view
// "treeview"; the host builds the tree toolbar (initTreeToolbar) while binding the list.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.TreeView;

public abstract class StandardTreeListPlugin extends AbstractListPlugin {

    public ITreeModel getTreeModel() {
        return ((TreeView) getView().getControl("treeview")).getTreeModel();
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        initTreeToolbar(e);
    }

    public void initTreeToolbar(EventObject e) {
    }

    public void treeToolbarClick(EventObject e) {
    }
}
