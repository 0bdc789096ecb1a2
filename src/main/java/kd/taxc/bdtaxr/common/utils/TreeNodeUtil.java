/*
 * Builds and searches TreeNode hierarchies for tree views. getTreeNodeById and getAllChildId walk
 * an existing tree recursively, buildGroupTree builds a grouping tree from one query of an
 * entity's level and parent fields, and buildAppTree lists apps from two queries under a fixed
 * root node.
 */
package kd.taxc.bdtaxr.common.utils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class TreeNodeUtil {
	

	private static final String TREE_VIEW = "treeview";
	private static final String NODE_APP = "app_";
	private static final String ID = "Id";

	
	/**
	 * Depth-first pre-order search that returns the first node whose id equals nodeId; nodeId must
	 * be non-null because equals is called on it, and a null node or no match gives null.
	 */
	public static TreeNode getTreeNodeById(TreeNode node, String nodeId) {
		if (node == null) {
			return null;
		}
		if (nodeId.equals(node.getId())) {
			return node;
		}
		if (node.getChildren() != null && node.getChildren().size() > 0) {
			for (TreeNode childNode : node.getChildren()) {
				TreeNode target = getTreeNodeById(childNode, nodeId);
				if (target != null) {
					return target;
				}
			}
		}
		return null;
	}

	/**
	 * Appends the node's id, then every descendant's id in pre-order; a null target list makes it
	 * a no-op, while a null node throws NullPointerException.
	 */
	public static void getAllChildId(List<String> target, TreeNode node) {
		if (target == null) {
			return;
		}
		target.add(node.getId());
		if (node.getChildren() != null) {
			for (TreeNode n : node.getChildren()) {
				getAllChildId(target, n);
			}
		}
	}
	
	/**
	 * 构建分组数据树
	 * @param entityName
	 * @param rootName
	 * @return
	 */
	public static TreeNode buildGroupTree(String entityName , String rootName) {
		TreeNode root = new TreeNode();
		root.setText(rootName);
		// The root id is set so that top-level records, whose parent id fillTree maps to the same
		// value, attach directly under it.
		root.setId("");
		root.setParentid("");
		root.setIsOpened(true);
		// No filter is given, so every record of the entity is read once and shared by all the
		// recursive fillTree calls.
		DynamicObjectCollection scriptSort = QueryServiceHelper.query(entityName, "id,name,number,level,isleaf,parent.number,parent.id", null);
        if (scriptSort != null && scriptSort.size() > 0) {
        	fillTree(root, scriptSort, 1);
        }
        return root;
	}
	
	/**
	 * 递归加载树信息
	 *
	 * @param root
	 * @param collection
	 * @param level
	 */
	private static void fillTree(TreeNode root, DynamicObjectCollection collection, int level) {
	    // Each call scans the whole collection for records at the given level whose parent id
	    // equals this node's id, so a record with level 2 and parent id 10 attaches only under the
	    // level 1 node with id 10.
	    List<TreeNode> childNodeList = new ArrayList<>();
	    for (DynamicObject dynamicObject : collection) {
	    	int dyLevel = dynamicObject.getInt("level");
	    	// 父节点Id非顶级即为自己,为顶级置空
	    	String parentId = dynamicObject.getString("parent.id").equals("0") ? "" : dynamicObject.getString("parent.id");
	    	if (dyLevel == level && root.getId().equals(parentId)) {
	    		String childId = dynamicObject.getString("id");
	    		String childName = dynamicObject.getString("name");
	    		TreeNode childNode = new TreeNode(root.getId(), childId, childName);
	    		childNodeList.add(childNode);
	    		// 是否叶子
	    		if (!dynamicObject.getBoolean("isleaf")) {
	    			// Only non-leaf records are descended into, one level deeper; each recursion
	    			// rescans the full collection.
	    			fillTree(childNode, collection, level + 1);
	    		}
	    	}
	    }
	    // Children are replaced rather than appended, so a node with no matches ends with an empty
	    // list.
	    root.setChildren(childNodeList);
	}

	/**
	 * 节点构建,构建应用节点:用于选择树
	 * 
	 * @return
	 */
	public static TreeNode buildAppTree() {
		//创建节点
		TreeNode rootNode = new TreeNode(null, "allApp", ResManager.loadKDString("税务云应用", "TreeNodeUtil_0", "taxc-bdtaxr-base"), true);
		// The root is opened so that the app nodes show without expanding it.
		rootNode.setIsOpened(true);
		// 查询税务云应用
		QFilter allAppfilter = new QFilter("bizcloud.number", "in", Lists.newArrayList("TAXC"));
		QFilter[] filters = new QFilter[] { allAppfilter };
		// Loads the apps of the TAXC business cloud, ordered by number.
		DynamicObject[] bosApps = BusinessDataServiceHelper.load("bos_devportal_bizapp", "name,type", filters, "number");
		for (DynamicObject app : bosApps) {
			String appName = app.getString("name");
			StringBuilder builder = new StringBuilder(StringUtil.isNotEmpty(appName)?appName:ResManager.loadKDString("未命名", "TreeNodeUtil_1", "taxc-bdtaxr-base"));
			// An app whose type is "2" gets the extension suffix appended to its name.
			if("2".equals(app.getString("type"))){
				builder.append(ResManager.loadKDString("【扩展】", "TreeNodeUtil_2", "taxc-bdtaxr-base"));
			}
			// Each app node's id is "app_" followed by the app's id, with the fixed root as
			// parent.
			TreeNode tnApp = new TreeNode("allApp", TreeNodeUtil.NODE_APP + app.getString(ID),builder.toString(), false);
			rootNode.addChild(tnApp);
		}
		// A second query adds four named base apps in the same way; an app matched by both queries
		// is added twice.
		QFilter getallAppfilter = new QFilter("number", "in", Lists.newArrayList("bastax", "bastax_ext", "basedata", "basedata_ext"));
		QFilter[] baseappfilters = new QFilter[] { getallAppfilter };
		DynamicObject[] baseapps = BusinessDataServiceHelper.load("bos_devportal_bizapp", "name,type", baseappfilters, "number");
		for (DynamicObject app : baseapps) {
			String appName = app.getString("name");
			StringBuilder builder = new StringBuilder(StringUtil.isNotEmpty(appName)?appName:ResManager.loadKDString("未命名", "TreeNodeUtil_1", "taxc-bdtaxr-base"));
			if("2".equals(app.getString("type"))){
				builder.append(ResManager.loadKDString("【扩展】", "TreeNodeUtil_2", "taxc-bdtaxr-base"));
			}
			TreeNode tnApp = new TreeNode("allApp", TreeNodeUtil.NODE_APP + app.getString(ID),builder.toString(), false);
			rootNode.addChild(tnApp);
		}
		return rootNode;
	}
	
}
