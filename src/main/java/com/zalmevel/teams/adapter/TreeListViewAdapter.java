package com.zalmevel.teams.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门树列表：由部门列表建成树，只显示展开了的节点（mNodes），点展开图标展开或收起；
 * 每行按层级缩进，行内容由子类的 getConvertView 提供
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    /**
     * 树中的一个部门节点：名称、层级、子节点与展开状态
     */
    private static class TreeNode extends Node {
        private final String name;
        private final List<TreeNode> children = new ArrayList<>();
        private int level;
        private boolean expand;

        TreeNode(long id, String name) {
            setId(id);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * 叶子节点没有展开图标（-1）
         */
        @Override
        public int getIcon() {
            if (children.isEmpty()) {
                return -1;
            }
            return expand ? R.drawable.ic_expand : R.drawable.ic_collapse;
        }
    }

    /** 当前显示的节点 */
    protected List<Node> mNodes = new ArrayList<>();

    private final List<TreeNode> mTreeNodes = new ArrayList<>();
    private final List<TreeNode> mRoots = new ArrayList<>();
    private final int mIndent = 20;

    /**
     * @param defaultExpandLevel 层级小于它的节点默认展开
     */
    public TreeListViewAdapter(List<Department> datas, int defaultExpandLevel) {
        List<Department> all = new ArrayList<>();
        if (datas != null) {
            for (Department department : datas) {
                collect(department, all);
            }
        }
        Map<String, TreeNode> byId = new HashMap<>();
        Map<TreeNode, Department> departments = new HashMap<>();
        for (Department department : all) {
            if (department.getId() == null || byId.containsKey(department.getId())) {
                continue;
            }
            TreeNode node = new TreeNode(toLongId(department.getId()), department.getName());
            byId.put(department.getId(), node);
            departments.put(node, department);
            mTreeNodes.add(node);
        }
        for (TreeNode node : mTreeNodes) {
            Department department = departments.get(node);
            String parentId = department.getParentId();
            if (TextUtils.isEmpty(parentId) && department.getParent() != null) {
                parentId = department.getParent().getId();
            }
            TreeNode parent = parentId == null ? null : byId.get(parentId);
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.children.add(node);
            } else {
                mRoots.add(node);
            }
        }
        for (TreeNode root : mRoots) {
            setLevel(root, 0, defaultExpandLevel);
        }
        refreshVisibleNodes();
    }

    private static void collect(Department department, List<Department> out) {
        if (department == null) {
            return;
        }
        out.add(department);
        if (department.getChilds() != null) {
            for (Department child : department.getChilds()) {
                collect(child, out);
            }
        }
    }

    private static long toLongId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    private void setLevel(TreeNode node, int level, int defaultExpandLevel) {
        node.level = level;
        node.expand = level < defaultExpandLevel;
        for (TreeNode child : node.children) {
            setLevel(child, level + 1, defaultExpandLevel);
        }
    }

    private void refreshVisibleNodes() {
        mNodes.clear();
        for (TreeNode root : mRoots) {
            addVisible(root);
        }
    }

    private void addVisible(TreeNode node) {
        mNodes.add(node);
        if (node.expand) {
            for (TreeNode child : node.children) {
                addVisible(child);
            }
        }
    }

    /**
     * 展开或收起第 position 行
     */
    public void expandOrCollapse(int position) {
        if (position < 0 || position >= mNodes.size()) {
            return;
        }
        Node node = mNodes.get(position);
        if (node instanceof TreeNode && !((TreeNode) node).children.isEmpty()) {
            ((TreeNode) node).expand = !((TreeNode) node).expand;
            refreshVisibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * 树中的全部节点（不论是否显示）
     */
    public List<Node> getAllNodes() {
        return new ArrayList<Node>(mTreeNodes);
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        int level = node instanceof TreeNode ? ((TreeNode) node).level : 0;
        float density = parent.getResources().getDisplayMetrics().density;
        convertView.setPadding((int) (level * mIndent * density), convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
