/*
 * Adapts a list of group titles and a map from each title to its children into an expandable list,
 * and supplies pinned-header state for HeaderExpandableListView. Group rows show a per-position
 * icon from pictures, the title and an arrow that reflects expansion; child rows show a name, an
 * online or offline tag and an avatar loaded by Picasso. While scrolling, the list view calls
 * getHeaderState to decide how the pinned header behaves and configureHeader to fill it with the
 * current group's title and icon. The adapter keeps the caller's list and map, not copies.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.utils.Childinfo;
import com.norteren.dadedynasty.utils.SPUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeaderExpandableAdapter extends BaseExpandableListAdapter implements HeaderExpandableListView.HeaderAdapter {
    private Context context;
    private ArrayList<String> parent;
    private SPUtils spUtils;
    /**
     * The initial empty map is replaced by the constructor argument.
     */
    private Map<String, ArrayList<Childinfo>> datas = new HashMap<>();
    private HeaderExpandableListView listView;
    /**
     * Icons are indexed by group position, so only five groups can be drawn; a sixth group would
     * index past the end of this array.
     */
    private int[] pictures = new int[]{R.mipmap.service_fcwc, R.mipmap.service_ydj, R.mipmap.service_zbly, R.mipmap.service_ns, R.mipmap.service_nhzm};

    public HeaderExpandableAdapter(Context context, ArrayList<String> parent,
                                   Map<String, ArrayList<Childinfo>> datas,
                                   HeaderExpandableListView listView) {
        super();
        this.context = context;
        this.parent = parent;
        this.datas = datas;
        this.listView = listView;
    }

    /**
     * 一级标签的数量
     */
    @Override
    public int getGroupCount() {
        return parent == null ? 0 : parent.size();
    }

    /**
     * 每个对应的二级标签数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Requires datas to hold a list for every title in parent; a title with no entry makes
        // datas.get(key) null and size() throws.
        if (datas != null && parent != null && parent.size() > 0) {
            String key = parent.get(groupPosition);// 根据索引获取key
            count = datas.get(key).size();// 根据key获取对应的List数据
        }

        return count;
    }

    /**
     * 一级标签根据索引获取Group
     */
    @Override
    public Object getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    /**
     * 二级标签根据索引获取Child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = parent.get(groupPosition);
        return datas.get(key).get(childPosition);
    }

    /**
     * 一级标签Id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 二级标签Id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so the same id repeats in every group; group ids
        // are likewise plain positions despite hasStableIds returning true.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * 指定位置相应的组视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Reuses the recycled row when one is given; the arrow, icon and title are all reset below
        // so old content never shows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group, null);
        }
        ImageView image_right = (ImageView) convertView.findViewById(R.id.image_right);
        CircleImageView groupIcon = (CircleImageView) convertView.findViewById(R.id.groupIcon);
        TextView text = (TextView) convertView.findViewById(R.id.groupto);
        if (isExpanded) {// ture is Expanded or false is not isExpanded
            image_right.setImageResource(R.mipmap.blow_icon);

        } else {
            image_right.setImageResource(R.mipmap.right_icon);

        }

        groupIcon.setImageResource(pictures[groupPosition]);
        text.setText(parent.get(groupPosition));
        return convertView;
    }

    private class ViewHolder {
        private TextView name;
        private CircleImageView avatar;
        private TextView status;
    }

    /**
     * 指定位置相应的子视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // The holder is stored as the view's tag so recycled child rows skip the findViewById
        // lookups.
        final ViewHolder viewHolder;
        if (convertView == null) {// 获取二级标签视图，这里你也可以像getGroupView方法一样进行数据内容的设置
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.child, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.childto);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.groupIcon);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String key = parent.get(groupPosition);// 根据索引获取key
        String name = datas.get(key).get(childPosition).getName1();
        datas.get(key).get(childPosition).getAccid1();
        String avatar = datas.get(key).get(childPosition).getAvatar1();
        viewHolder.name.setText(name);
        // Only a status of exactly 1 counts as online; every other value shows the grey offline
        // tag.
        if (datas.get(key).get(childPosition).getstatus1() == 1) {
            viewHolder.status.setText("[在线]");
            viewHolder.status.setTextColor(Color.BLACK);
        } else {
            viewHolder.status.setText("[离线]");
            viewHolder.status.setTextColor(Color.GRAY);
        }
        // The logo is shown while the avatar loads and when loading it fails.
        Picasso.with(context)
                .load(avatar)
                .placeholder(R.mipmap.logo_03)
                .error(R.mipmap.logo_03)
                .into(viewHolder.avatar);
        return convertView;
    }

    /**
     * 是否对指定位置的二级视图可选择
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 标题也一起滚动的话，你需要自己定义标题的样式
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {

        // A childPosition of -1 stands for the group row itself. For a group with 4 children,
        // position 3 returns PUSHED_UP so the next group's row can push the header off. A group
        // with no children has childCount - 1 equal to -1, so its group row returns PUSHED_UP
        // before the GONE check is reached.
        final int childCount = getChildrenCount(groupPosition);// 获取对应的二级标签数量
        if (childPosition == childCount - 1) {// 最后一个子View，头部被顶上去
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {// 没有子View且父标签未展开，头部隐藏
            return PINNED_HEADER_GONE;
        } else {// 头部可见
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // A negative position means no group is under the header, so it is left as it was.
        if (groupPosition > -1) {
            TextView name = (TextView) header.findViewById(R.id.groupto);
            name.setText(parent.get(groupPosition));
            name.setTextColor(Color.BLACK);
            CircleImageView groupIcon = (CircleImageView) header.findViewById(R.id.groupIcon);
            groupIcon.setImageResource(pictures[groupPosition]);
            ImageView image_right = (ImageView) header.findViewById(R.id.image_right);
            // Always shows the expanded arrow, matching getHeaderState, which hides the header
            // over a collapsed group's row that has children.
            image_right.setImageResource(R.mipmap.blow_icon);
        }
    }
}
