/*
 * Fills a list with activity-stream entries: each row shows the acting user's avatar and name, the
 * client type, a relative time, and up to four text fields cut from the entry's formatted content.
 * dealWithFormatContent splits that content on angle brackets. It also wires the second and fourth
 * fields so a tap pulls an id out of the content and hands it to ClickDetailImpl. Avatar taps
 * reach StreamItemClickListener through a position stored on the row at every bind. Entries are
 * sorted newest first only by the list constructor or by sort(); addItem appends without sorting.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 动态 的消息适配器
 */
public class StreamAdapter extends BaseAdapter {

    /**
     * Starts empty; the list constructor swaps in the caller's list itself, so sort, add, remove
     * and clear all change that caller's list.
     */
    private ArrayList<Stream> mObjects = new ArrayList<Stream>();
    private EmployeeManage mEmployeeManage;
    private Context mContext;
    private boolean isNeedLastLine = false;
    private boolean isDataLoading = false;
    private StreamItemClickListener mListener;//列表项点击回调
    /**
     * Receives the id pulled from a tapped second or fourth text field; while null, those taps do
     * nothing.
     */
    private ClickDetailImpl mClickDetailImpl;

    public interface StreamItemClickListener {
        void onCardInfoClick(EmployeeInfo info);
    }

    public StreamAdapter(Context context) {
        this.mContext = context;

        mEmployeeManage = EmployeeManage.getInstance(mContext);
    }

    public StreamAdapter(Context context, ArrayList<Stream> list) {
        this(context);
        mObjects = list;
        sort();
    }

    public void setNeedLastLine(boolean needLastLine) {
        isNeedLastLine = needLastLine;
    }

    public void setListener(StreamItemClickListener listener) {//设置回调
        mListener = listener;
    }

    public void setmClickDetailImpl(ClickDetailImpl clickDetailImpl) {
        this.mClickDetailImpl = clickDetailImpl;
    }

    @Override
    public int getCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    @Override
    public Stream getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Stream item = getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_stream_new, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user);
            holder.mFromTo = (TextView) convertView.findViewById(R.id.tv_fromto);//从哪里来
            holder.mOneContent = (TextView) convertView.findViewById(R.id.tv_content_one);//一般的字符串
            holder.mTwoContent = (TextView) convertView.findViewById(R.id.tv_content_two);//有点击事件的字符串，比如汇报呀什么的
            holder.mThreeContent = (TextView) convertView.findViewById(R.id.tv_content_three);//一般的字符串
            holder.mFourContent = (TextView) convertView.findViewById(R.id.tv_content_four);//有点击事件的字符串，比如汇报呀什么的
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
            holder.topLine = convertView.findViewById(R.id.divider_line_top);
            holder.bottomLine = convertView.findViewById(R.id.divider_line_bottom);
            // There is one listener per inflated row, so it cannot capture a position. It reads
            // the row position as intKeys[0], the value each bind stores on the row under the
            // R.id.icon tag key given here.
            holder.ivIcon.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.icon) {

                @Override
                public void onClickCallBack(View v, int... intKeys) {
                    if (mListener != null) {
                        Stream stream = mObjects.get(intKeys[0]);
                        if (stream != null && stream.getOptUser() != null)
                            mListener.onCardInfoClick(stream.getOptUser());
                    }
                }

            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, recycled rows included, so an avatar tap reaches the entry now
        // shown rather than the one the row was first built for.
        convertView.setTag(R.id.icon, position);

        holder.bottomLine.setVisibility(isNeedLastLine ? View.VISIBLE : View.GONE);
        if (item != null) {
            //如果content字段为空，则取formatedContent的值
            try {
                // With empty content only the first field shows, unless the formatted content
                // holds a '<'; then the parser decides which fields appear. With non-empty
                // content, any formatted content is parsed, even without brackets.
                if (TextUtils.isEmpty(item.getContent())) {
                    holder.mOneContent.setVisibility(View.VISIBLE);
                    holder.mTwoContent.setVisibility(View.GONE);
                    holder.mThreeContent.setVisibility(View.GONE);
                    holder.mFourContent.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getFormatedContent())) {

                        if (item.getFormatedContent().contains("<")) {
                            dealWithFormatContent(item, holder);
                        } else {
                            holder.mOneContent.setText(item.getFormatedContent());
                        }


                    } else {
                        holder.mOneContent.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getFormatedContent())) {
                        dealWithFormatContent(item, holder);
                    } else {
                        holder.mOneContent.setText("");
                        holder.mTwoContent.setVisibility(View.GONE);
                        holder.mThreeContent.setVisibility(View.GONE);
                        holder.mFourContent.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取客户端类型
            holder.mFromTo.setText(Utility.getClientType(item.getClient(), mContext));
            EmployeeInfo employee = item.getOptUser();
            // The avatar call gets the user even when it is null; only the name and the tag depend
            // on a present user.
            FrescoView.displayUserAvatarP3(holder.ivIcon, employee);
            if (item.getOptUser() != null) {
                holder.tvName.setText(employee.getUsername());
                String photoUrl = employee.getName();
                holder.ivIcon.setTag(photoUrl);
            } else {
                holder.tvName.setText("");
            }
            holder.tvTime.setText(Utility.getCustomSmartDateTimeDisplay(mContext, item.getOptTime()));
        }

        return convertView;
    }

    /**
     * Splits the formatted content on '<' and shows, for each piece, the text after its first '>'.
     * Example: "x <a>y</a> z <b>w" gives pieces "x ", "a>y", "/a> z " and "b>w", so the fields
     * read "x ", "y", " z " and "w". Closing tags count as pieces, and pieces past the fourth are
     * dropped.
     */
    public void dealWithFormatContent(Stream item, ViewHolder holder) {
        String string = item.getFormatedContent();
        String[] parts = string.split("<");
        if (parts != null) {
            // Pieces one to three each need text after a '>', or the index [1] throws and
            // getView's catch takes over.
            if (parts.length >= 4) {

                holder.mOneContent.setVisibility(View.VISIBLE);
                holder.mTwoContent.setVisibility(View.VISIBLE);
                holder.mThreeContent.setVisibility(View.VISIBLE);
                holder.mFourContent.setVisibility(View.VISIBLE);

                holder.mOneContent.setText(parts[0]);
                holder.mTwoContent.setText("");
                holder.mThreeContent.setText("");
                holder.mFourContent.setText("");
                holder.mTwoContent.setText(parts[1].split(">")[1]);
                holder.mThreeContent.setText(parts[2].split(">")[1]);

                holder.mFourContent.setText(parts[3].split(">")[1]);

            } else if (parts.length == 1) {
                holder.mOneContent.setVisibility(View.VISIBLE);
                holder.mOneContent.setText(parts[0]);
                holder.mTwoContent.setVisibility(View.GONE);
                holder.mThreeContent.setVisibility(View.GONE);
                holder.mFourContent.setVisibility(View.GONE);


            } else {

                // 设置第二个文字框内容
                holder.mOneContent.setVisibility(View.VISIBLE);
                // With two or three pieces only fields one and two are used, so a third piece is
                // not shown.
                holder.mTwoContent.setVisibility(View.VISIBLE);
                holder.mThreeContent.setVisibility(View.GONE);
                holder.mFourContent.setVisibility(View.GONE);

                holder.mOneContent.setText(parts[0]);
                // When the second piece has nothing after '>', the second field is hidden instead
                // of throwing.
                if (parts[1].split(">") != null && parts[1].split(">").length > 1) {
                    holder.mTwoContent.setText(parts[1].split(">")[1]);
                } else {
                    holder.mTwoContent.setText("");
                    holder.mTwoContent.setVisibility(View.GONE);
                }

            }
            // This is the content split on the literal "data". The second field's handler reads
            // its id from piece 2 and the fourth field's handler from piece 6; the array is built
            // once per parse and captured by both listeners.
            final String[] dataParts = item.getFormatedContent().split("data");
            // Listeners are set again on each parse and replace the previous ones, so after a
            // parse the handlers read this entry's pieces.
            holder.mTwoContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = "";
                    boolean containDetailUrl = false;
                    for (int j = 0; j < dataParts.length; j++) {
                        if (dataParts[j].contains("id") && j == 2) {
                            // Takes the text after the first '=' and drops its first character and
                            // last two: for a piece -id="42"> that text is "42">, and the cut
                            // leaves 42.
                            id = dataParts[j].split("=")[1].substring(1, dataParts[j].split("=")[1].length() - 2);
                        }
                        if (!TextUtils.isEmpty(dataParts[j])) {
                            if (dataParts[j].contains("contentDetail")) {
                                containDetailUrl = true;
                            }
                        }
                    }
                    // The callback fires only with both a non-empty id and a piece mentioning
                    // contentDetail; otherwise the tap is ignored.
                    if (mClickDetailImpl != null && !TextUtils.isEmpty(id)) {
                        if (containDetailUrl) {
                            mClickDetailImpl.onClickTextView(id);
                        }
                    }
                }
            });
            holder.mFourContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = "";
                    boolean containDetailUrl = false;
                    for (int j = 0; j < dataParts.length; j++) {
                        if (dataParts[j].contains("id") && j == 6) {
                            id = dataParts[j].split("=")[1].substring(1, dataParts[j].split("=")[1].length() - 2);
                        }
                        if (!TextUtils.isEmpty(dataParts[j])) {
                            if (dataParts[j].contains("contentDetail")) {
                                containDetailUrl = true;
                            }
                        }
                    }
                    if (mClickDetailImpl != null && !TextUtils.isEmpty(id)) {
                        if (containDetailUrl) {
                            mClickDetailImpl.onClickTextView(id);
                        }
                    }
                }
            });

        }

    }

    /**
     * Row views are looked up once when a row is inflated and then kept in its tag.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        FrescoView ivIcon;
        TextView mFromTo;
        TextView mOneContent;
        TextView mTwoContent;
        TextView mThreeContent;
        TextView mFourContent;
        View topLine;
        View bottomLine;
    }

    /**
     * Duplicates are judged by id, and a new entry is appended at the end; call sort() to restore
     * newest-first order before refreshing the list.
     */
    public void addItem(Stream stream) {
        if (stream != null && !isExist(stream)) {
            mObjects.add(stream);
        }
    }

    public void removeItem(Stream stream) {
        // Matches by Stream's equals, not by id as addItem does.
        mObjects.remove(stream);
    }

    boolean isExist(Stream stream) {

        for (Stream strem : mObjects) {
            if (stream.getId().equals(strem.getId()))
                return true;
        }
        return false;
    }

    public void clear() {
        mObjects.clear();
    }

    public void sort() {
        Collections.sort(mObjects, new Comparator<Stream>() {
            @Override
            public int compare(Stream lhs, Stream rhs) {
                // Descending by optTime: for times 100, 300, 200 the order becomes 300, 200, 100.
                // Equal times compare as 0 and keep their relative order, since Collections.sort
                // is stable.
                return (rhs.getOptTime() > lhs.getOptTime()) ? 1 : (rhs.getOptTime() < lhs.getOptTime()) ? -1 : 0;
            }
        });

    }

    public interface ClickDetailImpl {
        void onClickTextView(String id);
    }
}
