// Stand-in for the host's tree view of a tree list: its nodes and tree model; clickNode(id) plays the
// user's click (the node becomes current, then the listeners hear it).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {
    private final List<TreeNodeClickListener> listeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();
    private final Model model = new Model();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    /** Makes the node the focused one, as a click does, without telling the listeners. */
    public void treeNodeClick(String parentId, String nodeId) {
        model.current = nodeId;
    }

    public void checkNode(TreeNode node) {
        checked.add(node.getId());
    }

    public ITreeModel getTreeModel() {
        return model;
    }

    public void clickNode(String nodeId) {
        model.current = nodeId;
        for (TreeNodeClickListener listener : new ArrayList<>(listeners)) {
            listener.treeNodeClick(new TreeNodeEvent(this, nodeId));
        }
    }

    private static class Model implements ITreeModel {
        private TreeNode root;
        private Object current;

        public TreeNode getRoot() {
            return root;
        }

        public void setRoot(TreeNode root) {
            this.root = root;
        }

        public Object getCurrentNodeId() {
            return current;
        }

        public void setCurrentNodeId(Object nodeId) {
            this.current = nodeId;
        }
    }
}
