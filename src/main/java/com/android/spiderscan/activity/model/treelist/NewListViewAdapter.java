/*
 * Turns a flat list of Nodes into an expandable, checkable tree shown in a ListView. The
 * constructor links nodes by id and pId, orders them depth-first into mAllNodes, expands the
 * levels below defaultExpandLevel and computes mVisibleNodes. mVisibleNodes holds the nodes whose
 * ancestors are all expanded, and each list position is an index into it. A row click toggles
 * expansion and rebuilds the visible list. A checkbox click updates check state down the subtree
 * and back up through the ancestors, then redraws.
 */
package com.android.spiderscan.activity.model.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可展开/收起、可勾选的树形列表。点击行展开或收起，勾选框勾选节点及其全部子节点；
 * 子节点全部勾选时父节点随之勾选，任一取消时父节点取消。
 */
public class NewListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * 全部节点，按树的先序排列
     */
    private List<Node> mAllNodes = new ArrayList<>();
    /**
     * 当前显示的节点（祖先都已展开）
     */
    private List<Node> mVisibleNodes = new ArrayList<>();
    private int mIconExpand;
    private int mIconNoExpand;
    /**
     * Left padding per tree level, 20dp converted to pixels, so a level-2 row is indented by 40dp.
     */
    private int mIndent;

    /**
     * @param defaultExpandLevel 层级小于它的节点默认展开
     * @param iconExpand         已展开节点的图标
     * @param iconNoExpand       已收起节点的图标
     */
    public NewListViewAdapter(ListView tree, Context context, List<Node> datas, int defaultExpandLevel,
                              int iconExpand, int iconNoExpand) {
        this.mInflater = LayoutInflater.from(context);
        this.mIconExpand = iconExpand;
        this.mIconNoExpand = iconNoExpand;
        this.mIndent = UIHelper.dip2px(context, 20);

        buildTree(datas);
        // setExpand(true) does not cascade, so each shallow node is marked on its own. With
        // defaultExpandLevel 1 only roots are expanded and the rows show roots plus their direct
        // children; with 0 only roots are shown.
        for (Node node : mAllNodes) {
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpand(true);
            }
        }
        filterVisibleNodes();

        // Replaces the ListView's item click listener, and the click position is read as an index
        // into mVisibleNodes.
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    /**
     * 已勾选的节点（按树的顺序）
     */
    public List<Node> getSelectedNode() {
        // Includes checked parents as well as their checked children, in depth-first order.
        List<Node> selected = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.isChecked()) {
                selected.add(node);
            }
        }
        return selected;
    }

    /**
     * 按 id / pId 建立父子关系，再按先序排好所有节点；找不到父节点的为根节点
     */
    private void buildTree(List<Node> datas) {
        Map<String, Node> nodeMap = new HashMap<>();
        for (Node node : datas) {
            // Links from any earlier build are dropped first, so passing the same nodes again does
            // not duplicate children.
            node.getChildren().clear();
            node.setParent(null);
            // When ids repeat, the later node takes the map entry, so children attach to it.
            nodeMap.put(node.getId(), node);
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : datas) {
            Node parent = nodeMap.get(node.getpId());
            // A node becomes a root when its pId matches no id, points at itself, or would close a
            // loop. For example, with A.pId=B and B.pId=A, A is linked under B first; B then finds
            // itself among A's ancestors and stays a root. Children keep their input order.
            if (parent != null && parent != node && !isAncestor(node, parent)) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }
        for (Node root : roots) {
            addNode(root);
        }
    }

    private boolean isAncestor(Node node, Node other) {
        for (Node p = other; p != null; p = p.getParent()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    private void addNode(Node node) {
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addNode(child);
        }
    }

    private void filterVisibleNodes() {
        mVisibleNodes.clear();
        for (Node node : mAllNodes) {
            if (isVisible(node)) {
                mVisibleNodes.add(node);
            }
        }
    }

    private boolean isVisible(Node node) {
        // Walks every ancestor, so a node is hidden if any one of them is collapsed, not only its
        // direct parent.
        for (Node p = node.getParent(); p != null; p = p.getParent()) {
            if (!p.isExpand()) {
                return false;
            }
        }
        return true;
    }

    private void expandOrCollapse(int position) {
        Node node = mVisibleNodes.get(position);
        // A leaf row ignores clicks because it has nothing to show or hide.
        if (node.isLeaf()) {
            return;
        }
        // Collapsing also collapses all descendants through Node.setExpand, so reopening a node
        // shows only its direct children.
        node.setExpand(!node.isExpand());
        filterVisibleNodes();
        notifyDataSetChanged();
    }

    private void setChecked(Node node, boolean checked) {
        setCheckedDown(node, checked);
        // Each ancestor is recomputed from its direct children and is checked only if all of them
        // are. Unchecking one leaf therefore unchecks every ancestor, while checking the last
        // unchecked sibling can check the parent and, in turn, higher levels.
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            boolean allChecked = true;
            for (Node child : parent.getChildren()) {
                if (!child.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            parent.setChecked(allChecked);
        }
        notifyDataSetChanged();
    }

    private void setCheckedDown(Node node, boolean checked) {
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setCheckedDown(child, checked);
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree_node, parent, false);
            holder = new ViewHolder();
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.item_tree_node_iv_icon);
            holder.mCbCheck = (CheckBox) convertView.findViewById(R.id.item_tree_node_cb_check);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.item_tree_node_txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Node node = mVisibleNodes.get(position);
        // Only the left padding changes; the other sides keep the layout's values.
        convertView.setPadding(node.getLevel() * mIndent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's space, so a leaf's name lines up with
            // its siblings' names.
            holder.mIvIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            holder.mIvIcon.setImageResource(node.isExpand() ? mIconExpand : mIconNoExpand);
        }
        holder.mCbCheck.setChecked(node.isChecked());
        // This is a click listener, not a checked-change listener, so the programmatic setChecked
        // above never fires it. It is set again on each bind so a recycled row acts on its current
        // node, passing the box's state after the click.
        holder.mCbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(node, ((CheckBox) v).isChecked());
            }
        });
        holder.mTxtName.setText(node.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView mIvIcon;
        CheckBox mCbCheck;
        TextView mTxtName;
    }
}
