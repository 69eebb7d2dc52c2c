package com.zalmevel.teams.task;

import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.SystemLogCount;

import java.util.ArrayList;

/**
 * What the comment screen of an item shows, as loaded from the database: its comments and, for a
 * blog, the comment count, the system logs and their counts.
 */
public class ItemDetailComment {

    private ArrayList<Comment> comments;
    private int commentCount;
    private ArrayList<Blog> blogs;
    private SystemLogCount systemLogCount;

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<Blog> getBlogs() {
        return blogs;
    }

    public void setBlogs(ArrayList<Blog> blogs) {
        this.blogs = blogs;
    }

    public SystemLogCount getSystemLogCount() {
        return systemLogCount;
    }

    public void setSystemLogCount(SystemLogCount systemLogCount) {
        this.systemLogCount = systemLogCount;
    }
}
