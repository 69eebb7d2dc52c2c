/*
 * Shows a feed of system blog entries, optionally narrowed to one module. setBlogs replaces the
 * full list in allBlogs and calls changeModule, which rebuilds the visible list blogs from it by
 * module and refreshes the view; addBlog instead appends straight to blogs. getView fills each row
 * with creator, type, title, time and content, and picks a module label and icon per entry, hiding
 * the label when one module is selected.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public class BlogSystemAdapter extends BaseAdapter {

  private static final String TAG = "BlogSystemAdapter";

  private Context mContext;
  private List<Blog> blogs;
  /**
   * Unfiltered source that changeModule filters from; blogs holds only what is displayed.
   */
  private List<Blog> allBlogs;
  private Module mModule;
  private boolean isNeedLastLine = false;

  public BlogSystemAdapter(Context context) {
    mContext = context;
    blogs = new ArrayList<>();
    allBlogs = new ArrayList<>();
    mModule = Module.all;
  }

  /**
   * Adds to the visible list only, not to allBlogs, so a later setBlogs or changeModule drops it;
   * a blog already present by equals is skipped. No refresh happens here, so the view updates only
   * once the caller calls notifyDataSetChanged.
   */
  public void addBlog(Blog blog, Module module) {
    mModule = module;

    if (!blogs.contains(blog)) {
      blogs.add(blog);
    }
  }

  public void setBlogs(ArrayList<Blog> list, Module module) {
    allBlogs.clear();
    // A null or empty list leaves allBlogs empty.
    if (list != null && list.size() > 0) {
      allBlogs.addAll(list);
    }
    changeModule(module);
  }

  public void changeModule(Module module) {
    mModule = module;
    // With allBlogs empty only the module is recorded: blogs keeps its previous rows, mModule may
    // stay null, and no refresh happens.
    if (allBlogs != null && allBlogs.size() >= 1) {
      // Null falls back to all so that the switch below never receives null, which would throw a
      // NullPointerException.
      if (mModule == null) {
        mModule = Module.all;
      }
      blogs.clear();
      for (Blog blog : allBlogs) {
        // Each listed module keeps only blogs of that same module, and any other value, such as
        // all, keeps every blog. For example, with module clue and blogs of modules task, clue and
        // clue, blogs ends up holding the two clue entries in their original order.
        switch (mModule) {
          case task:
          case customer:
          case contact:
          case workflow:
          case document:
          case mainline:
          case workreport:
          case calendar:
          case contract:
          case clue:
          case production:
          case saleChance:
          case formdatareport:
          case competitor:
            if (blog.getModule() == mModule) {
              blogs.add(blog);
            }
            break;
          default:
            blogs.add(blog);
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Swaps in a new empty visible list but leaves allBlogs intact, so a later changeModule refills
   * the rows from it.
   */
  public void clearAll() {
    blogs = new ArrayList<Blog>();
    notifyDataSetChanged();
  }


  public void setNeedLastLine(boolean isNeedLastLine) {
    this.isNeedLastLine = isNeedLastLine;
  }

  @Override
  public int getCount() {
    if (blogs != null && blogs.size() >= 1) {
      return blogs.size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getItem(int position) {
    // On an empty list this returns null, but a position beyond a non-empty list still throws from
    // List.get.
    if (blogs != null && blogs.size() >= 1) {
      return blogs.get(position);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Caches one row's child views; the holder is stored as the row's tag and reused when the row is
   * recycled.
   */
  private class ViewHolder {
    public TextView tv_Name;
    public TextView tv_Type;
    public TextView tv_Title;
    public TextView tv_Module;
    public TextView tv_Content;
    public TextView tv_time;
    public FrescoView img_module;
    public View lastLine;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = null;
    ViewHolder holder = null;

    if (convertView == null) {
      holder = new ViewHolder();
      v = LayoutInflater.from(mContext).inflate(R.layout.list_systemblog_item, null);
      holder.tv_Content = (TextView) v.findViewById(R.id.tv_content);
      holder.tv_Module = v.findViewById(R.id.tv_blog_child_module);
      holder.tv_Name = v.findViewById(R.id.tv_blog_child_name);
      holder.tv_Type = v.findViewById(R.id.tv_blog_child_type);
      holder.tv_time = (TextView) v.findViewById(R.id.tv_blog_child_time);
      holder.tv_Title = (TextView) v.findViewById(R.id.tv_blog_child_title);
      holder.img_module = v.findViewById(R.id.img_module);
      holder.lastLine = v.findViewById(R.id.lastline);
      v.setTag(holder);
    } else {
      v = convertView;
      holder = (ViewHolder) v.getTag();
    }

    // The bottom separator is hidden on every row.
    holder.lastLine.setVisibility(View.GONE);
    Blog blog = blogs.get(position);
    // default module icon, referenced by its raw resource id
    Uri uri = Uri.parse("res://" + mContext.getPackageName() + "/2131232638");
    // The module label is shown only when no single module is selected, that is when mModule is
    // all or null.
    if (mModule != Module.all && mModule != null) {
      holder.tv_Module.setVisibility(View.GONE);
    } else {
      holder.tv_Module.setVisibility(View.VISIBLE);
    }

    if (blog.getModule() == Module.task) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_task));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233014");
    } else if (blog.getModule() == Module.document) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_documents));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233005");
    } else if (blog.getModule() == Module.customer) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_clients));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233003");
    } else if (blog.getModule() == Module.workflow) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_circuit));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233015");
    } else if (blog.getModule() == Module.mainline) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_mainline));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233013");
    } else if (blog.getModule() == Module.workreport) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_workreport));
      uri = Uri.parse("res://" + mContext.getPackageName() + "/2131233011");
    } else if (blog.getModule() == Module.contract) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_contract));
      // For these modules the icon comes from getImg(); an empty image keeps the default icon.
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.clue) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_clue));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.production) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_production));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.saleChance) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_saleChance));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.competitor) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_competitor));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.calendar) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_calendar));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.formdatareport) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_formdatareport));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else if (blog.getModule() == Module.contact) {
      holder.tv_Module.setText(mContext.getResources().getString(R.string.str_contacts));
      if (!TextUtils.isEmpty(blog.getImg())) {
        uri = Uri.parse(blog.getImg());
      }
    } else {
      // Any other module, including null, gets an empty label and keeps the default icon.
      holder.tv_Module.setText("");
    }
    // The icon is set on every bind, so a recycled row never keeps the previous entry's image.
    holder.img_module.setImageURI(uri);
    // A missing creator gives an empty name instead of a NullPointerException.
    holder.tv_Name.setText(blog.getCreator() != null ? blog.getCreator().getUsername() : "");
    // Maps the blog's type to BlogType by constant name and shows that constant's description
    // string; valueOf throws IllegalArgumentException if BlogType has no constant with that name.
    holder.tv_Type.setText(blog.getType() != null ? mContext.getResources()
        .getString(BlogType.valueOf(blog.getType().name()).getDescription()) : "");
    holder.tv_Title.setText(blog.getTitle() != null ? blog.getTitle() : "");
    holder.tv_time.setText(Utility.getTimeDisplay(blog.getCreateTime()));
    // Null or empty content hides the view; visibility is set in both branches because a reused
    // row may carry the other state.
    if (TextUtils.isEmpty(blog.getContent())) {
      holder.tv_Content.setVisibility(View.GONE);
    } else {
      holder.tv_Content.setVisibility(View.VISIBLE);
      holder.tv_Content.setText(blog.getContent());
    }

    return v;
  }

}
