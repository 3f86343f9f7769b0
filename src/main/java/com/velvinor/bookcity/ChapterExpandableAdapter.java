/*
 * Groups the panel's chapters into volume sections for an ExpandableListView. buildGroups walks
 * the chapter list once and starts a new group whenever ItemInfo.y changes, keeping each group's
 * expanded flag from the previous build by volume id. Row availability is resolved lazily on first
 * display and cached in each ChapterItem until reload rebuilds the items. Group headers recompute
 * their remaining total from those states every time they are drawn, and the selection fields are
 * set by selectChapter or selectLast and read back by the panel.
 */
package com.velvinor.bookcity;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.text.StringFormatter;

import com.miverel.sunshinereader.logo.ItemInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {


	/**
	 * One List of ChapterItem per group, at the same index as the group in groups.
	 */
	List childrenByGroup;
	List groups;

	final BookChapterPanel owner;
	
	/**
	 * Group and child positions chosen by selectChapter or selectLast; both start at 0.
	 */
	public int selectedGroup = 0;
	public int selectedChild = 0;

	public ChapterExpandableAdapter(BookChapterPanel aPanel) {
		super();
		this.owner = aPanel;
		buildGroups();
	}
	private boolean containsExpandedGroup(List aGroups, int pVolume) {
		if (aGroups == null || aGroups.size() == 0) {
			return false;
		}
		Iterator iterator = aGroups.iterator();
		while (iterator.hasNext()) {
			GroupItem item = (GroupItem) iterator.next();
			if (item != null && pVolume == item.volumeId
					&& item.expanded) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Example: volumes y = 0,0,1,1,1 give group 0 with firstIndex 0 and two children, and group 1
	 * with firstIndex 2 and three children. Non-adjacent chapters with the same y form separate
	 * groups. Null chapters or fee type 1 return before anything is replaced.
	 */
	private void buildGroups() {
		if (owner.chapters == null)
			return;
		if (owner.feeType == 1)
			return;

		// 之前的分组，用于保留展开状态
		List expandedGroups = this.groups;
		groups = new ArrayList();
		childrenByGroup = new ArrayList();
		// 当前卷
		int currVolume = -1;
		// 总大小，不包括已下载的
		float totalOfGroup = 0;
		// 组对象
		GroupItem groupItem = null;
		List chapterItems = null;
		// 组的第一个章节索引
		int firstIndexOfGroup = -1;
		for (int i = 0; i < owner.chapters.size(); i++) {
			ItemInfo chapInfo = (ItemInfo) owner.chapters
					.get(i);
			
			// currVolume starts at -1, so the first chapter opens a group; on each later change
			// the finished group is stored before the new one starts.
			if (currVolume != chapInfo.y) {
				if (currVolume != -1) {
					groupItem.totalSize = totalOfGroup;
					groups.add(groupItem);
					childrenByGroup.add(chapterItems);
				}

				// 整理分组 group的第一个章节索引...
				totalOfGroup = -1;
				currVolume = chapInfo.y;
				groupItem = new GroupItem(this.owner);
				groupItem.volumeId = currVolume;
				groupItem.firstIndex = i;
				if (!containsExpandedGroup(expandedGroups, groupItem.volumeId)) {
					groupItem.expanded = false;
				} else {
					groupItem.expanded = true;
				}
				chapterItems = new ArrayList();
				firstIndexOfGroup = i;
			}
			ChapterItem child = new ChapterItem(this.owner);
			// -2 marks availability as unchecked; the first getChildView or getGroupView that
			// reaches this item resolves it.
			child.downloadState = -2;
			child.volumeId = currVolume;
			child.groupStart = firstIndexOfGroup;
			child.chapterIndex = i;
			child.title = chapInfo.subtitle;
			child.chapterId = chapInfo.title;
			chapterItems.add(child);
		}
		// Stores the last group, which the loop never flushes; with no chapters no group is made.
		if (groupItem != null) {
			groupItem.totalSize = totalOfGroup;
			groups.add(groupItem);
			childrenByGroup.add(chapterItems);
		}

	}
	/**
	 * Assumes at least one group exists.
	 */
	public void selectLast() {
		this.selectedGroup = this.groups.size() - 1;
		this.selectedChild = ((List) this.childrenByGroup.get(childrenByGroup.size()-1)).size() - 1;
	}
	/**
	 * Out-of-range positions are ignored; a change triggers a data refresh so headers redraw with
	 * the new arrow and height.
	 */
	public void setGroupExpanded(int position, boolean pExpanded) {
		if (this.groups == null || position >= this.groups.size())
			return;
		GroupItem item = (GroupItem) this.groups.get(position);
		item.expanded = pExpanded;
		this.groups.set(position, item);
		this.notifyChanged();
	}

	// 书籍阅读时指定章节
	public void selectChapter(String chapterId) {
		// When no chapter matches, the previous selection stays. break leaves only the inner loop,
		// so a matching id in a later group replaces an earlier match.
		if (chapterId != null && this.childrenByGroup != null
				&& this.childrenByGroup.size() > 0) {
			for (int i = 0; i < this.childrenByGroup.size(); i++) {
				List chapterItems = (List) this.childrenByGroup
						.get(i);
				for (int j = 0; j < chapterItems.size(); j++) {
					ChapterItem chapterItem = (ChapterItem) chapterItems
							.get(j);
					ItemInfo chapterInfo = (ItemInfo) owner.chapters
							.get(chapterItem.chapterIndex);
					if (chapterId.equals(chapterInfo.title)) {
						this.selectedGroup = i;
						this.selectedChild = j;
						break;
					}
				}
			}
		}
	}
	/**
	 * Rebuilds from owner.chapters, so the panel must replace chapters before calling; every
	 * download state returns to unchecked.
	 */
	public void reload() {
		buildGroups();
		this.notifyChanged();
	}
	public void notifyChanged() {
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List list = (List) childrenByGroup.get(groupPosition);
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
       convertView = owner.inflater.inflate(R.layout.list_chapter_item, null);
		}
    LinearLayout ll_view = (LinearLayout) convertView
        .findViewById(R.id.linearLayout1);
    LinearLayout tv_view = (LinearLayout)convertView.findViewById(R.id.textLayout);
    TextView tv_title = (TextView) convertView
             .findViewById(R.id.chapterTitle);
    ChapterItem vo = (ChapterItem) this.getChild(
        groupPosition, childPosition);
    tv_title.setText(vo.title);
    tv_title.setTextColor(owner.context.getResources()
        .getColor(R.color.blacktext));

		// 检查缓存是否存在,再决定是否需要调用付费购买接口
    if (-2 == vo.downloadState) {
        vo.downloadState = owner.isChapterAvailable(
            owner.bookId, vo.chapterId) ? 0 : -1;
    }
		if (0 == vo.downloadState) {
			// 已下载，转阅读
			tv_view.setOnClickListener(new ChapterClickListener(owner, vo.chapterId));
		} else {
			// 未下载，转购买
			tv_view.setOnClickListener(new OrderClickListener(owner, vo.volumeId, vo.chapterId));
		}

        LinearLayout.LayoutParams param;
		// The last child of the last group is 42dp tall and every other row 40dp; adding 0.5
		// before the int cast rounds, so at density 1.5 a row is 60 pixels (60.5 truncated).
		if (isLastChild && groupPosition == this.groups.size() - 1) {
			float h = 42 * owner.density + 0.5f;
			param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int) h);
		} else {
			float h = 40 * owner.density + 0.5f;
			param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int) h);
		}
        ll_view.setLayoutParams(param);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
			return ((List) this.childrenByGroup
					.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
			return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
      convertView = owner.inflater.inflate(R.layout.list_chapter_groupitem,
      null);
		}
    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
    View vLine = convertView.findViewById(R.id.spot_line);

		// The separator line is hidden above the first group only.
		if (groupPosition == 0) {
      vLine.setVisibility(View.GONE);
		} else {
      vLine.setVisibility(View.VISIBLE);
		}
    RelativeLayout rlayout = (RelativeLayout) convertView.findViewById(R.id.chapter_grouptitle_layout);

    TextView tv = (TextView) convertView.findViewById(R.id.groupTitle);
    ImageButton ibn = (ImageButton) convertView.findViewById(R.id.imageBtn);
		Button btn = (Button) convertView.findViewById(R.id.btn_order);
		GroupItem item = (GroupItem) this.groups
				.get(groupPosition);
		int totalGroups = this.groups.size();
		// The header formats the 1-based volume number and the group's chapter count, so volume id
		// 0 with 12 chapters passes 1 and 12.
		tv.setText(StringFormatter.format(owner.context.getResources().getString(
				R.string.pop_contextinfo),
				Integer.valueOf(item.volumeId + 1), Integer
						.valueOf(((List) this.childrenByGroup
								.get(groupPosition)).size())));
		// Expanded headers wrap their content; collapsed ones are fixed at 50dp and use the bold
		// text color.
		if (item.expanded) {
			ibn.setImageResource(R.drawable.arraw_up);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(param);
		} else {
			ibn.setImageResource(R.drawable.arraw_down);
			float h = 50 * owner.density + 0.5f;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, (int) h);
			linearLayout.setLayoutParams(param);
			tv.setTextColor(this.owner.context.getResources().getColor(
					R.color.blackbold));
		}
		ibn.setOnClickListener(new GroupToggleListener(owner, ibn,
				groupPosition));

		// Recomputed on each draw: it stays -1 when every chapter is available, otherwise it is
		// the sum of scale over unavailable chapters. Example: two unavailable chapters with scale
		// 0.5 and 1.2 give 1.7.
		item.totalSize = -1;
		List chapterItems = (List) this.childrenByGroup
				.get(groupPosition);
		for (Iterator it = chapterItems.iterator(); it.hasNext();) {
			ChapterItem vo = (ChapterItem) it.next();

			// 检查缓存是否存在,再决定是否需要调用付费购买接口
			if (-2 == vo.downloadState) {
				vo.downloadState = owner.isChapterAvailable(
						owner.bookId, vo.chapterId) ? 0 : -1;
			}
			if (-1 == vo.downloadState) {
				if (item.totalSize == -1) {
					item.totalSize = 0;
				}
				item.totalSize += ((ItemInfo) owner.chapters
						.get(vo.chapterIndex)).scale;
			}
		}

		float totalOfGroup = item.totalSize;
    // The parser is closed in finally whether or not the color list parses.
    XmlResourceParser resId = owner.context.getResources().getXml(R.color.btn_text_bg);
		try {
      btn
					.setTextColor(ColorStateList.createFromXml(this.owner.context.getResources(),
							resId));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			resId.close();
		}
    btn.setBackgroundDrawable(this.owner.context.getResources()
				.getDrawable(R.drawable.material_card_back));
		// -1 disables the button as downloaded; a positive total shows the order label, and 0,
		// where the unavailable chapters sum to zero, shows the download label.
		if (totalOfGroup == -1) {
			// nothing to download
			btn.setText(R.string.btn_downloaded);
			btn.setEnabled(false);
			btn.setClickable(false);
			btn.setFocusable(false);
		} else {
			if (totalOfGroup > 0) {
				btn.setText(R.string.btn_oder);
			} else {
				btn.setText(R.string.btn_download);
			}
			btn.setEnabled(true);
			btn.setClickable(true);
			btn.setFocusable(true);
			// Children are looked up by the group's position.
			List cpItems = (List) childrenByGroup
					.get(groupPosition);
			// The group button orders the whole volume and passes its first chapter as the pending
			// chapter.
			ChapterItem firstChapter = (ChapterItem) cpItems.get(0);
			btn.setOnClickListener(new OrderClickListener(owner, 
					item.volumeId, firstChapter.chapterId));
		}

		return convertView;
	}

	/**
	 * Ids are plain positions, reported as stable.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
