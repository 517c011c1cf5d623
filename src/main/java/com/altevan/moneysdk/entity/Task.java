/*
 * Describes a task: paging fields, ids, text, icon, linked articles, type, reward, state, timing,
 * download and web URLs, package details, tags, screenshots and help pictures. Two extra fields,
 * filePath and percentage, carry no JsonColunm key. Equality rests on task_id and downloadUrl
 * only. generateFileName derives an .apk file name from the task name or the package name.
 */
package com.altevan.moneysdk.entity;

import android.text.TextUtils;

import com.altevan.moneysdk.util.JsonColunm;

import java.io.Serializable;
import java.util.List;

/**
 * 任务【试玩任务】
 *
 */
public class Task extends BaseEntity implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it stops instances written earlier from
     * being read back.
     */
    private static final long serialVersionUID = 1L;

    @JsonColunm(name = "offset")
    public Integer offset;

    @JsonColunm(name = "size")
    public Integer size;

    @JsonColunm(name = "task_id")
    public Integer task_id;

    @JsonColunm(name = "task_name")
    public String task_name;

    @JsonColunm(name = "ex_task_id")//外部id
    public Integer ex_task_id;

    @JsonColunm(name = "task_desc")
    public String task_desc;

    @JsonColunm(name = "task_icon")
    public String taskIcon;
    
    @JsonColunm(name = "article")//相关文章list
    public List<Article> articleList;

    @JsonColunm(name = "task_type")
    public Integer task_type;

    @JsonColunm(name = "task_reward")
    public Integer task_reward;

    @JsonColunm(name = "task_state")
    public Integer task_state;

    @JsonColunm(name = "finished_amount")
    public Integer finished_amount;

    @JsonColunm(name = "finished_time")
    public Long finishTime;

    @JsonColunm(name = "task_download_url")//试玩网址
    public String downloadUrl;
    
    @JsonColunm(name = "url")//专题网址
    public String webTaskUrl;

    @JsonColunm(name = "package_name")
    public String packageName;

    /**
     * The app_bytes key fills a String named app_size, so the size arrives as text.
     */
    @JsonColunm(name = "app_bytes")
    public String app_size;

    @JsonColunm(name = "app_intro")
    public String app_intro;

    @JsonColunm(name = "tag")
    public Integer tag;

    @JsonColunm(name = "seconds")
    public Integer seconds;

    @JsonColunm(name = "tags")
    public List<String> tags;

    @JsonColunm(name = "is_active")
    public Integer is_active;

    @JsonColunm(name = "detail_url")
    public String detailUrl;

    @JsonColunm(name = "screenshots")
    public List<String> screenshots;

    @JsonColunm(name = "help_pics")
    public List<String> help_pics;

    @JsonColunm(name = "tip")
    public String tip;

    //自定义的属性
    public String filePath;

    /**
     * Carries no JsonColunm key, unlike the mapped fields above, and defaults to 0.
     */
    public float percentage;

    /**
     * No-argument constructor; fields start as null or zero until filled in.
     */
    public Task() {
    }

    /**
     * Two tasks are equal when their task_id values match and their downloadUrl strings match
     * under TextUtils.equals; in both checks, two nulls count as a match. For example, ids 5 and 5
     * with null URLs are equal, while ids 5 and 5 with URLs a and b are not.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Task) {
            Task t = (Task) o;
            return (task_id == null ? t.task_id == null : task_id.equals(t.task_id))
                    && TextUtils.equals(downloadUrl, t.downloadUrl);
        }
        return false;
    }

    /**
     * Picks a base name: task_name when it is non-empty, otherwise packageName plus an underscore
     * when that is non-empty, otherwise the hash code of packageName. It then strips spaces and
     * appends .apk. For example, "Fun Game" gives "FunGame.apk", and an empty name with package
     * "com.x" gives "com.x_.apk".
     */
    public String generateFileName() {
        String name = task_name;
        if (!TextUtils.isEmpty(task_name))
            name = task_name;
        else if (!TextUtils.isEmpty(packageName))
            name = packageName + "_";
        else
            name = "" + packageName.hashCode();

        // Only plain spaces are removed; tabs and other whitespace stay.
        name = name.replace(" ", "");
        return name + ".apk";
    }

    /**
     * Reports only the type, as in task_type:3, so log lines do not show which task it is.
     */
    @Override
    public String toString() {
        return "task_type:" + task_type;
    }
}
